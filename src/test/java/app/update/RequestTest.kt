/*
 * Tests three separate roles of Request. As an HTTP request form, it must match okhttp3.Request in
 * toString, builder contents and cache control. As a static lookup, it picks the MediaPeriodId now
 * playing from a queue. As a tracker, it maps tracked period ids to the Timeline that holds them.
 * TestTimeline gives one period per uid, each with an ad group at 10 s. player answers Player
 * calls through a reflective Proxy, so only the methods the lookup reads carry values.
 */
package app.update

import androidx.media3.common.AdPlaybackState
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import com.google.common.collect.ImmutableList
import java.lang.reflect.Proxy
import okhttp3.Headers.Companion.headersOf
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RequestTest {
    private val url = "https://example.test/a?b=1".toHttpUrl()

    @Test
    fun requestFormKeepsMethodUrlHeadersAndTags() {
        val headers = headersOf("Accept", "text/html", "Cache-Control", "no-cache, max-age=5")
        val tags = mapOf<Any, Any>(String::class.java to "t")
        val request = Request(url, "GET", headers, null, tags)
        val okhttp = okhttp3.Request.Builder().url(url).headers(headers).tag(String::class.java, "t").build()
        // toString must equal okhttp's own format, headers and tags included.
        assertEquals(okhttp.toString(), request.toString())
        // With no headers and no tags, only the method and url are printed.
        assertEquals("Request{method=GET, url=$url}", Request(url, "GET", headersOf(), null, emptyMap<Any, Any>()).toString())

        val builder = request.toBuilder()
        assertEquals(url, builder.url)
        assertEquals("GET", builder.method)
        assertEquals(headers, builder.headers.build())
        assertEquals(tags, builder.tags)
        // The assertion after this shows that the builder's tag map is separate from the
        // request's.
        builder.tags.clear()
        assertEquals(okhttp.toString(), request.toString())

        val cacheControl = request.getCacheControl()
        assertTrue(cacheControl.noCache)
        assertEquals(5, cacheControl.maxAgeSeconds)
        // The parsed CacheControl is kept, so the next call returns the same object.
        assertSame(cacheControl, request.getCacheControl())
    }

    /** Periods "A" and "B", each with one ad group at 10 s. */
    private class TestTimeline(private vararg val uids: String) : Timeline() {
        override fun getWindowCount() = 1
        /**
         * The passed window comes back untouched.
         */
        override fun getWindow(index: Int, window: Window, defaultPositionProjectionUs: Long) = window
        override fun getPeriodCount() = uids.size
        override fun getPeriod(index: Int, period: Period, setIds: Boolean): Period =
            period.set(uids[index], uids[index], 0, C.TIME_UNSET, 0, AdPlaybackState("ads", 10_000_000L), false)
        /**
         * indexOf gives -1 for a uid the timeline lacks.
         */
        override fun getIndexOfPeriod(uid: Any) = uids.indexOf(uid)
        override fun getUidOfPeriod(index: Int) = uids[index]
    }

    /**
     * Answers by method name; any other name, such as getCurrentAdIndexInAdGroup, gets ad[1] or
     * C.INDEX_UNSET.
     */
    private fun player(timeline: Timeline, periodIndex: Int, positionMs: Long, ad: IntArray? = null) =
        Proxy.newProxyInstance(Player::class.java.classLoader, arrayOf(Player::class.java)) { _, method, _ ->
            when (method.name) {
                "getCurrentTimeline" -> timeline
                "getCurrentPeriodIndex" -> periodIndex
                "isPlayingAd" -> ad != null
                "getCurrentPosition" -> positionMs
                "getCurrentAdGroupIndex" -> ad?.get(0) ?: C.INDEX_UNSET
                else -> ad?.get(1) ?: C.INDEX_UNSET
            }
        } as Player

    @Test
    fun trackerFindsThePeriodPlayingNow() {
        val timeline = TestTimeline("A", "B")
        val period = Timeline.Period()
        // The three-argument form is content: a next ad group of 0 means before the 10 s ad, and
        // INDEX_UNSET means after it.
        val beforeAdInA = MediaPeriodId("A", 0L, 0)
        val afterAdInB = MediaPeriodId("B", 0L, C.INDEX_UNSET)
        val beforeAdInB = MediaPeriodId("B", 0L, 0)
        // The four-argument form is an ad itself, ad 1 of group 0.
        val secondAdInB = MediaPeriodId("B", 0, 1, 0L)
        val queue = ImmutableList.of(beforeAdInA, afterAdInB, beforeAdInB, secondAdInB)
        // In B at 5 s the ad is still ahead, so the id waiting for group 0 matches, not
        // afterAdInB, even though afterAdInB comes first in the queue.
        assertSame(beforeAdInB, Request.findMatchingPeriod(player(timeline, 1, 5_000), queue, null, period))
        // At 15 s the ad is behind, so the id with no next ad group matches.
        assertSame(afterAdInB, Request.findMatchingPeriod(player(timeline, 1, 15_000), queue, null, period))
        // While ad 1 of group 0 plays, only the id of that exact ad matches.
        assertSame(secondAdInB, Request.findMatchingPeriod(player(timeline, 1, 0, intArrayOf(0, 1)), queue, null, period))
        // The fallback is tried only for an empty queue.
        val playing = player(timeline, 0, 5_000)
        assertSame(beforeAdInA, Request.findMatchingPeriod(playing, ImmutableList.of<MediaPeriodId>(), beforeAdInA, period))
        // A non-empty queue without a match gives null, even though the fallback itself would
        // match.
        assertNull(Request.findMatchingPeriod(playing, ImmutableList.of(afterAdInB), beforeAdInA, period))
    }

    @Test
    fun trackerKeepsTimelinesOfPeriodsThatLeftOnlyWhileTheOldOneHoldsThem() {
        val both = TestTimeline("A", "B")
        val onlyA = TestTimeline("A")
        val a = MediaPeriodId("A")
        val b = MediaPeriodId("B")
        val tracker = Request(Timeline.Period())
        tracker.updateResult(both)
        // No id is tracked yet, so nothing is recorded.
        assertEquals(emptyMap<Any, Any>(), tracker.result)

        tracker.holder = a
        tracker.cache = b
        tracker.extra = b
        // Each id set in holder, cache or extra gets the timeline that contains its period.
        tracker.updateResult(both)
        assertEquals(mapOf(a to both, b to both), tracker.result)
        tracker.updateResult(onlyA)
        // B is missing from onlyA, so b keeps both while a moves to onlyA.
        assertEquals(mapOf(a to onlyA, b to both), tracker.result)

        val onlyB = TestTimeline("B")
        tracker.source = ImmutableList.of(a, b)
        tracker.extra = MediaPeriodId("C")
        // With a and b in source and extra moved to C, which no timeline has, b moves to onlyB and
        // a keeps onlyA.
        tracker.updateResult(onlyB)
        assertEquals(mapOf(a to onlyA, b to onlyB), tracker.result)
        tracker.source = ImmutableList.of(b)
        tracker.updateResult(onlyB)
        tracker.source = ImmutableList.of(a, b)
        tracker.updateResult(onlyB)
        // An update that runs with a missing from source drops a's kept entry, and listing a again
        // does not bring it back, because onlyB has no period A.
        assertEquals(mapOf(b to onlyB), tracker.result)
    }
}
