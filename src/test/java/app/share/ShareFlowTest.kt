/*
 * Drives the share-to-WeChat flow end to end under Robolectric, with the app's own graph, a local
 * Backend and a bare ComponentActivity as the screen. shareAndReturn starts a share, pauses and
 * stops the activity, and advances the main looper clock by the stay. It then resumes the
 * activity, waits for saving to finish and collects the intents that were started. Tests check the
 * share row kept by userRepository and the status the backend recorded for each share flow. setUp
 * refreshes the repository first, and stop must cancel any pending share before tearing down,
 * because process-wide state would otherwise leak into the next test.
 */
package app.share

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import app.core.Analytics
import app.core.BackgroundTask
import app.ui.compose.ShareRow
import app.ui.compose.UnlockDialog
import app.ui.compose.isRowActive
import com.belrovex.app.BelroVexApp
import com.belrovex.app.data.model.VideoItem
import com.belrovex.app.ui.player.PlayerActivity
import host.Backend
import host.Screen
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareFlowTest {
    /**
     * Each test instance starts its own backend, which stop closes.
     */
    private val backend = Backend().start()
    /**
     * The cast needs the manifest's application class, whose graph is the same one the code under
     * test uses.
     */
    private val app = RuntimeEnvironment.getApplication() as BelroVexApp
    private val graph = app.graph
    private val screen = run {
        // Android runs the manifest's startup provider in each process; Robolectric does not.
        Robolectric.buildContentProvider(InitializationProvider::class.java).create()
        // setup runs create, start and resume, so the screen is in the foreground when a test
        // begins.
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
    }

    @Before fun setUp() {
        // Fetches from the backend before any share, because the shares below read
        // watchPolicy.value.
        runBlocking { graph.repository.refresh() }
        // With this set, startActivity throws when no activity resolves the intent, which the test
        // without WeChat relies on.
        shadowOf(app).checkActivities(true)
    }

    @After fun stop() {
        // ProcessLifecycleOwner outlives the test's app: a share left pending would settle in the next test
        graph.shareLauncher.cancel(app)
        // The idle after destroying lets posted work finish before the backend closes.
        screen.pause().stop().destroy()
        idle(1000)
        backend.close()
        Analytics.currentFlow = ""
        // androidx.startup keeps its state in a static: cleared so the next test's provider runs again.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * idleFor moves the paused main looper's clock forward by ms and runs whatever becomes due,
     * which is how time away is simulated.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Suspends until the first emission; a null row fails at the !!.
     */
    private fun row(): ShareRow = runBlocking { graph.userRepository.shareRow.first()!! }

    /** Taps share, leaves for WeChat, stays [awaySeconds] and comes back; gives the started intents. */
    private fun shareAndReturn(scope: String, awaySeconds: Long): List<Intent> {
        graph.shareLauncher.shareToWeChat(screen.get(), scope, graph.repository.watchPolicy.value)
        // Runs the launch so the WeChat intent is started before the screen goes to the
        // background.
        idle()
        screen.pause().stop()
        // One second is added to the stay: awaySeconds 5 moves the clock 6000 ms and 3 moves it
        // 4000 ms, and the tests expect the first to count and the second to be invalid.
        idle(1000 + awaySeconds * 1000)
        screen.restart().resume()
        // Saving finishes off the main thread, so this loop sleeps and idles until isSaving
        // clears; it has no time limit.
        while (graph.userRepository.isSaving.value) { Thread.sleep(10); idle() }
        // Drains every intent started so far, leaving the queue empty.
        return generateSequence { shadowOf(app).nextStartedActivity }.toList()
    }

    @Test fun shortShareAfterMinimumStayCountsTowardUnlock() {
        Screen.installWeChat()
        graph.userRepository.update { it.copy(watched = 3, shares = 1) }
        val started = shareAndReturn("short", 5)
        // Exactly one activity was started, and it is the WeChat share screen.
        assertEquals(listOf("com.tencent.mm.ui.tools.ShareImgUI"), started.map { it.component?.className })
        assertTrue(started[0].getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://landing.example/landing"))
        // Starting from watched 3 and shares 1, one counted short share returns the row to its
        // defaults, matching applyShare in ShareRulesTest.
        assertEquals(ShareRow(), row())
        assertEquals(listOf("complete"), backend.shareFlows.values.map { it.getString("status") })
    }

    @Test fun quickReturnIsInvalidAndNotCounted() {
        Screen.installWeChat()
        graph.userRepository.update { it.copy(watched = 3, shares = 1) }
        shareAndReturn("short", 3)
        // After a 4 s stay the counts stay as they were and shareInvalid is set.
        assertEquals(ShareRow(watched = 3, shares = 1, shareInvalid = true), row())
        assertEquals(listOf("invalid"), backend.shareFlows.values.map { it.getString("status") })
    }

    @Test fun withoutWeChatEveryCandidateFails() {
        graph.shareLauncher.shareToWeChat(screen.get(), "short", graph.repository.watchPolicy.value)
        idle()
        assertEquals("未能打开微信，请确认微信已安装后重试", ShadowToast.getTextOfLatestToast())
        // A failed launch leaves no share token behind.
        assertNull(graph.shareRepository.currentState().token)
    }

    @Test fun secondTapWhileSharePendingStartsNothing() {
        Screen.installWeChat()
        // The second tap comes while the first share is still waiting for the return from WeChat.
        repeat(2) { graph.shareLauncher.shareToWeChat(screen.get(), "short", graph.repository.watchPolicy.value); idle() }
        assertEquals("分享进行中，请从微信返回后继续", ShadowToast.getTextOfLatestToast())
        // Only the first tap started an activity.
        assertEquals(1, generateSequence { shadowOf(app).nextStartedActivity }.count())
    }

    @Test fun memberSharesOpenMembershipWindow() {
        Screen.installWeChat()
        // The first two member shares only add to the count; the third opens the window.
        repeat(2) { shareAndReturn("member", 5) }
        assertEquals(2, row().memberShares)
        shareAndReturn("member", 5)
        val row = row()
        val hours = graph.repository.watchPolicy.value.memberDurationHours
        // The window lasts memberDurationHours from the fetched policy, counted in seconds.
        assertEquals(hours * 3600L, row.end!! - row.start!!)
        assertTrue(isRowActive(row, graph.userRepository.currentTimeSeconds()!!))
    }

    @Test fun playerShareUsesPlayerScope() {
        Screen.installWeChat()
        val player = Robolectric.buildActivity(PlayerActivity::class.java).get()
        val video = VideoItem("v01", "重生之路 第1集", "", "", "", "", "", "", true)
        BackgroundTask(player, video, "short").invoke()
        idle()
        val share = graph.shareRepository.currentState()
        // The share starts from the player with scope short, yet the stored scope is expected to
        // be player, carrying the video id.
        assertEquals("player" to "v01", share.scope to share.videoId)
    }

    /** The nodes of the open dialog that show text. */
    private fun dialogTexts(): Map<String, SemanticsNode> {
        // Searches the dialog's view tree depth first for the first Compose root.
        fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
        // Lists a node and then all of its descendants.
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
        val owner = root(ShadowDialog.getLatestDialog().window!!.decorView)!!.semanticsOwner
        // Maps each shown text to its node; if two nodes show the same text, the later one in the
        // walk wins.
        return walk(owner.unmergedRootSemanticsNode).flatMap { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text to n }
        }.toMap()
    }

    @Test fun unlockDialogShowsProgressAndRetriesAFailedSave() {
        Screen.installWeChat()
        // Every save to share-flows fails with 500, so the member share is not yet counted when
        // the dialog opens.
        backend.fail["/api/share-flows"] = 500
        shareAndReturn("member", 5)
        screen.get().setContent { UnlockDialog(graph, "member", {}, {}) }
        idle()
        // Before the retry, the progress text ends with 0 / 3.
        assertTrue(dialogTexts().keys.any { it.endsWith("已完成 0 / 3 次") })
        backend.fail.clear()
        val retry = dialogTexts().getValue("重试保存分享")
        // The text node has no click action of its own, so the walk climbs to the nearest ancestor
        // with OnClick and invokes it.
        generateSequence(retry) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) }
            .config[SemanticsActions.OnClick].action!!()
        while (graph.userRepository.isSaving.value) { Thread.sleep(10); idle() }
        idle()
        // After the retried save succeeds, the progress reads 1 / 3.
        assertTrue(dialogTexts().keys.any { it.endsWith("已完成 1 / 3 次") })
    }
}
