/*
 * Drives `PlayerActivity` under Robolectric through one test that runs eight scenarios in a fixed
 * order. Before each scenario, `open` sets the ad, release and watch policy on the shared
 * repository and builds a new activity. The choreographer is paused, so time moves only through
 * `step`. Each step sleeps in real time, runs the Compose UI dispatcher's frame callback by hand,
 * then advances the main looper by the same 100 ms. The screen is read and clicked through
 * semantics nodes, and the application graph keeps its state across all scenarios.
 */
package com.belrovex.app.ui.player

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.Choreographer
import android.view.View
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.core.AppContainer
import app.ui.compose.applyShare
import com.belrovex.app.BelroVexApp
import com.belrovex.app.data.model.AppRelease
import com.belrovex.app.data.model.PlayerAd
import com.belrovex.app.data.model.VideoItem
import com.belrovex.app.data.model.WatchPolicy
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import data.AppRepository
import host.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    /**
     * The same graph for every reopened activity, so repository and user state carry over between
     * scenarios.
     */
    private val graph: AppContainer get() = (RuntimeEnvironment.getApplication() as BelroVexApp).getGraph()
    private lateinit var controller: ActivityController<PlayerActivity>
    private val activity get() = controller.get()

    /** The stand-in's 40 s mu-law WAV: no decoder under Robolectric, so the position follows the test clock. */
    private fun video(id: String, title: String): VideoItem {
        // Each call writes a new temp file holding the 40 s clip.
        val f = File.createTempFile("video$id", ".wav").apply { writeBytes(Backend.clip) }
        // The id is part of the file name, which is how the episode switch is later recognised by
        // its URI.
        return VideoItem(id, title, "", Uri.fromFile(f).toString(), "简介$id", "第${id}集", "c", "auto", false)
    }

    /**
     * Lazy, so the two files are created once per test instance.
     */
    private val videos by lazy { listOf(video("1", "片一"), video("2", "片二")) }

    private fun open(ad: PlayerAd = AppRepository.NO_AD, release: AppRelease = AppRelease.NONE,
                     policy: WatchPolicy = AppRepository.DEFAULT_POLICY) {
        // Tears down the previous activity, so only one player is alive at a time.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // Set before the activity is built, so it reads these values when it starts.
        graph.repository.playerAd.value = ad
        graph.repository.appRelease.value = release
        graph.repository.watchPolicy.value = policy
        controller = Robolectric.buildActivity(PlayerActivity::class.java,
            PlayerActivity.intent(RuntimeEnvironment.getApplication(), videos, 0)).setup()
        // One 100 ms tick lets the first composition and player setup run.
        step(100)
    }

    /** The main thread's UI dispatcher outlives a test: its frame is run here as a vsync would. */
    private val frame by lazy {
        // The dispatcher is taken from the coroutine context's interceptor key.
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        // Reflection on a private field, so this breaks if Compose renames it.
        AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(ui) as Choreographer.FrameCallback
    }

    /**
     * Runs `ms / 100` ticks, rounded down: `step(150)` runs one tick and `step(50)` runs none. The
     * real sleep lets player threads move while the looper clock advances.
     */
    private fun step(ms: Long = 500) = repeat((ms / 100).toInt()) {
        Thread.sleep(100)
        frame.doFrame(System.nanoTime())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Steps until [cond] holds (at most 5 s). */
    private fun until(cond: () -> Boolean) {
        // 50 ticks of 100 ms make the 5 s limit; the final assert reports a timeout as a failure.
        repeat(50) { if (cond()) return; step(100) }
        assertTrue(cond())
    }

    /** The semantics nodes of the activity window and of a shown dialog. */
    private fun nodes(): List<SemanticsNode> {
        fun owner(v: View): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { owner(g.getChildAt(it)) } }
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        // The activity window comes first, so the labels of a showing dialog come last.
        val windows = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        // Windows without a Compose owner are skipped.
        return windows.mapNotNull(::owner).flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    /**
     * Merges text and content description; a node with neither gives no labels.
     */
    private fun labels(n: SemanticsNode) = (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
        (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    private fun texts() = nodes().flatMap(::labels)

    private fun click(label: String) {
        // `last` prefers the dialog's node when both windows match, and throws if no clickable
        // node has the label.
        val node = nodes().last { label in labels(it) && SemanticsActions.OnClick in it.config }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // 700 ms is seven ticks, so the click's effects can settle.
        step(700)
    }

    /** The player's jobs, one after another. */
    @Test fun playerJobs() {
        // Frames now come only from `step`.
        ShadowChoreographer.setPaused(true)
        // Each scenario starts from the graph state the previous one left; for example, the
        // favourite is cleared before the next scenario runs.
        opensAndControlsTheVideo()
        speedAndQualityDialogsChangeThePlayer()
        detailPanelSwitchesToEpisodes()
        favouriteSurvivesARestart()
        bannerAdOpensItsLink()
        splashCountsDownThenPlaybackStarts()
        forcedUpdateBlocksPlayback()
        lockedVideoShowsTheMembershipPromptUntilTheWindowOpens()
    }

    /**
     * `!!` throws if the player has not been created yet.
     */
    private val player get() = activity.presenter.player!!

    private fun opensAndControlsTheVideo() {
        open()
        // `"00:40"` is the 40 s clip's duration.
        until { texts().containsAll(listOf("片一", "清晰度：自动", "1.0x", "00:40", "暂停")) }
        // Pause stops the player; seeking moves 15 s within 0..40 s.
        click("暂停")
        until { !player.isPlaying && "播放" in texts() }
        // The position at pause is the base for the seeks below.
        val start = activity.presenter.state.position
        click("前进 15 秒")
        // The player and the presenter's state must both move by 15 000 ms.
        until { player.currentPosition == start + 15_000 && activity.presenter.state.position == start + 15_000 }
        click("后退 15 秒")
        until { activity.presenter.state.position == start }
        click("后退 15 秒")
        // The second back-seek clamps at 0 rather than going negative.
        until { player.currentPosition == 0L && activity.presenter.state.position == 0L }
        // From 0, three forward seeks ask for 15, 30 and 45 s.
        repeat(3) { click("前进 15 秒"); step(500) }
        // 30 s + 15 s stops at the 40 s end (the WAV seek map gives its last millisecond).
        until { player.currentPosition in 39_999L..40_000L }
        click("播放")
        assertTrue(player.playWhenReady)
    }

    private fun speedAndQualityDialogsChangeThePlayer() {
        open()
        until { activity.presenter.player != null }
        click("1.0x")
        click("1.5x")
        // Both the player's speed and the button label must change.
        until { player.playbackParameters.speed == 1.5f && "1.5x" in texts() }
        click("清晰度：自动")
        click("标清")
        // Choosing the quality option caps the track selection at 480 px of height.
        until { player.trackSelectionParameters.maxVideoHeight == 480 && "清晰度：标清" in texts() }
    }

    private fun detailPanelSwitchesToEpisodes() {
        open()
        until { texts().containsAll(listOf("简介1", "第1集")) }
        click("选集")
        until { "片二" in texts() }
        click("片二")
        // A null URI becomes the string `"null"`, so the wait simply keeps stepping until the
        // second episode loads.
        until { activity.presenter.player?.currentMediaItem?.localConfiguration?.uri.toString().contains("video2") }
        // The first label on screen is the current title.
        assertEquals("片二", texts()[0])
    }

    private fun favouriteSurvivesARestart() {
        open()
        click("收藏")
        until { "已收藏" in texts() }
        open()
        // No wait is needed: after reopening, the saved favourite already shows.
        assertTrue("已收藏" in texts())
        click("已收藏")
        // Unfavouriting restores the starting state for later scenarios.
        until { "收藏" in texts() }
    }

    private fun bannerAdOpensItsLink() {
        open(PlayerAd(true, false, 0, false, "", "", "http://127.0.0.1:1/b.png", "https://example.com/ad", 10))
        click("广告：打开链接")
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The banner's link is opened as a plain view intent.
        assertEquals("https://example.com/ad", started.dataString)
    }

    private fun splashCountsDownThenPlaybackStarts() {
        open(PlayerAd(true, false, 3, false, "http://127.0.0.1:1/s.png", "", "", "", 10))
        // The countdown shows right after `open`'s first tick.
        assertTrue("广告 3" in texts())
        until { activity.presenter.player != null }
        // During the splash the player exists but does not play.
        assertFalse(player.playWhenReady)
        until { "广告 2" in texts() }
        until { player.playWhenReady }
        // Once playback starts, no countdown label remains.
        assertFalse(texts().any { it.startsWith("广告 ") })
        // The graph records that the splash was shown.
        assertTrue(graph.splashAdShown)
    }

    private fun forcedUpdateBlocksPlayback() {
        open(release = AppRelease(10006, "", null, true))
        // Waiting for the 40 s duration means the media has loaded, so the checks below are not
        // met just because nothing loaded.
        until { activity.presenter.state.duration == 40_000L }
        step(1000)
        // After a further second, the forced update still keeps the player stopped at 0.
        assertFalse(player.playWhenReady)
        assertEquals(0L, player.currentPosition)
    }

    private fun lockedVideoShowsTheMembershipPromptUntilTheWindowOpens() {
        val policy = WatchPolicy(true, 0, 3, "", "", "", 3, 24, 5)
        open(policy = policy)
        until { "免费开通会员" in texts() && activity.presenter.player != null }
        // The prompt shows 0 of 3 shares done.
        assertTrue(texts().any { it.endsWith("已完成 0 / 3 次") })
        assertFalse(player.playWhenReady)
        click("暂不开通")
        // Declining the prompt finishes the activity.
        assertTrue(activity.isFinishing)
        // The membership shares, as settling each one applies it; the window opens with the third.
        repeat(3) { graph.userRepository.update { applyShare(it, "member", graph.userRepository.currentTimeSeconds()!!, policy) } }
        open(policy = policy)
        // Once the shares are applied, playback starts without the prompt.
        until { activity.presenter.player?.playWhenReady == true }
        assertFalse("免费开通会员" in texts())
    }
}
