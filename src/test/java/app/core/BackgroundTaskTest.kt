/*
 * Exercises BackgroundTask in three modes. An announcement tap opens its link only when it has no
 * blocks; a blank link opens nothing. A container action clears the in-progress share token before
 * running its callback. An eviction dispatch passes the feed entry's video and the eviction reason
 * to a two-argument handler.
 */
package app.core

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.belrovex.app.BelroVexApp
import com.belrovex.app.data.model.Announcement
import com.belrovex.app.data.model.AnnouncementBlock
import com.belrovex.app.data.model.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs under the manifest's application, BelroVexApp. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTaskTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun announcementOpensItsLinkOnlyWithoutBlocksAndAlwaysRunsItsCallback() {
        var calls = 0
        // Counts callback runs; the announcement callback runs whether or not a link opens, so
        // three taps give 3.
        val done = { calls++; Unit }
        fun tap(link: String, blocks: List<AnnouncementBlock>) =
            BackgroundTask(Announcement("t", "b", "", link, blocks), app, done, 6).invoke()
        tap("https://landing.example/a", emptyList())
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, Uri.parse("https://landing.example/a")), listOf(opened.action, opened.data))
        tap("https://landing.example/b", listOf(AnnouncementBlock("x", "")))
        tap(" ", emptyList())
        // Neither the tap with blocks nor the blank-link tap started an activity.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(3, calls)
    }

    @Test fun containerActionStopsTheLaunchingShareThenRunsItsCallbackAndEvictionReachesItsHandler() {
        val graph = (app as BelroVexApp).graph
        graph.shareLauncher.shareToWeChat(app, "unlock", graph.repository.watchPolicy.value)
        // Idling lets the share launch post its state before the token is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(graph.shareRepository.currentState().token)
        var ran = 0
        BackgroundTask(graph, { ran++; Unit }, app, 3).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(graph.shareRepository.currentState().token)
        assertEquals(1, ran)
        val video = VideoItem("v1", "t", "", "", "", "", "", "", true)
        var got: Any? = null
        val handler = { p1: Any?, p2: Any? -> got = p1 to p2 }
        BackgroundTask(handler, FeedEntry(video), Eviction("lru"), 4).invoke()
        // The handler receives the entry's video and the eviction's reason string, not the
        // wrappers.
        assertEquals(video to "lru", got)
    }
}
