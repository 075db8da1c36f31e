/*
 * Checks how Analytics routes events. With no current flow, events go to a bounded in-memory
 * buffer. beginFlow writes a per-flow JSON file that absorbs the buffered events and makes the
 * flow current. Events for a current flow that has no file are dropped. Upload posts every flow
 * file and deletes only the accepted ones that are not pending. Each test resets Analytics' static
 * state first, since that state outlives test instances.
 */
package app.core

import android.app.Application
import host.Backend
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiagnosticsFlowTest {
    private lateinit var dir: File

    /**
     * Blocks until an empty task, submitted after the earlier events, has run on the executor.
     */
    private fun drain() = Analytics.executor.submit {}.get()
    private fun names(json: JSONObject) = json.getJSONArray("events").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("event") } }
    private fun flow(id: String) = JSONObject(File(dir, "$id.json").readText())

    @Before fun setUp() {
        dir = File(RuntimeEnvironment.getApplication().noBackupFilesDir, "share-diagnostics")
        Analytics.logDir = dir
        Analytics.deviceId = "device-1"
        Analytics.currentFlow = ""
        Analytics.executor.submit { Analytics.eventBuffer.clear(); Analytics.lastStart = null }.get()
    }

    @After fun tearDown() { Analytics.currentFlow = "" }

    @Test fun eventWithoutFlowFileIsBufferedKeepingTheNewest30() {
        // Events e0 to e30 are 31 events for a 30-slot buffer, so e0, the oldest, is evicted.
        repeat(31) { Analytics.event("e$it", "n" to it) }
        drain()
        assertEquals((1..30).map { "e$it" }, Analytics.eventBuffer.map { it.getString("event") })
        // Buffering alone did not create the log directory.
        assertFalse(dir.exists())
    }

    @Test fun flowIsBegunOrRestoredWithBufferedEventsMergedOnce() {
        Analytics.event("process.start", "version" to "1.0.4")
        Analytics.event("share.tap", "scope" to "member")
        Analytics.beginFlow("f1", "member")
        drain()
        var f = flow("f1")
        // A sequence of 3 counts the two buffered events plus the begin marker; appVersion comes
        // from the buffered process.start.
        assertEquals(listOf("device-1", "member", "1.0.4", "pending", 3), listOf(f["deviceId"], f["scope"], f["appVersion"], f["outcome"], f["sequence"]))
        assertEquals(listOf("process.start", "share.tap", "flow.begin_or_restore"), names(f))
        assertEquals(0, Analytics.eventBuffer.size)
        // Restoring keeps the file and adds only the start event and the marker again.
        Analytics.beginFlow("f1", "member")
        drain()
        f = flow("f1")
        // Restoring adds two: the last process.start is replayed and the marker is written again,
        // taking the sequence from 3 to 5.
        assertEquals(5, f.getInt("sequence"))
        assertEquals(listOf("process.start", "share.tap", "flow.begin_or_restore", "process.start", "flow.begin_or_restore"), names(f))
        assertEquals(listOf("f1.json"), dir.list()!!.toList())
    }

    @Test fun flowEventMergesIntoItsFileAndIsDroppedWithoutOne() {
        Analytics.beginFlow("f2", "unlock")
        Analytics.event("wechat.launch", "outcome" to "departed")
        // A flow id with no file: the next event is neither written nor buffered.
        Analytics.currentFlow = "missing"
        Analytics.event("wechat.start_returned")
        drain()
        val f = flow("f2")
        assertEquals(listOf("flow.begin_or_restore", "wechat.launch"), names(f))
        // The event's outcome field also updates the flow's top-level outcome, from pending to
        // departed.
        assertEquals("departed", f.getString("outcome"))
        assertEquals(listOf("f2.json"), dir.list()!!.toList())
        assertEquals(0, Analytics.eventBuffer.size)
    }

    @Test fun uploadSendsFlowFilesAndKeepsPendingOrUnsentOnes() = Backend().start().use { backend ->
        dir.mkdirs()
        File(dir, "a.json").writeText("""{"id":"a","outcome":"complete"}""")
        File(dir, "b.json").writeText("""{"id":"b","outcome":"pending"}""")
        Analytics.upload(backend.url + "/api/diagnostics")
        assertEquals(setOf("a", "b"), backend.diagnostics.map { JSONObject(it).getString("id") }.toSet())
        // a was complete and accepted, so it is deleted; b stays because it is pending, although
        // it was still sent.
        assertEquals(listOf("b.json"), dir.list()!!.toList())
        backend.fail["*"] = 500
        File(dir, "c.json").writeText("""{"id":"c","outcome":"complete"}""")
        Analytics.upload(backend.url + "/api/diagnostics")
        // With the server answering 500, the complete file c is kept alongside b.
        assertEquals(setOf("b.json", "c.json"), dir.list()!!.toSet())
    }
}
