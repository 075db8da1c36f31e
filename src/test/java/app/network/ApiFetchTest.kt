/*
 * Runs ApiClient against a local test backend. Fetches parse into models and return null on server
 * errors. sendEvent swallows errors while postJson throws HttpStatusException. requestJson logs
 * request, response and failure events with id segments replaced by a placeholder. Transport
 * failures map to fixed messages by exception type, and cancelling the coroutine of a slow GET
 * ends the HTTP call promptly.
 */
package app.network

import app.core.Analytics
import host.Backend
import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiFetchTest {
    /**
     * JUnit creates one instance per test method, so each test gets a fresh backend; stop closes
     * it.
     */
    private val backend = Backend().start()
    private val api = ApiClient()

    @After fun stop() = backend.close()

    @Test fun fetchesParsedItemsAndNullOnFailure() = runBlocking {
        val videos = api.fetchVideoList()!!
        assertEquals(12, videos.size)
        assertTrue(videos.any { it.isShort } && videos.any { !it.isShort })
        assertEquals(listOf(4, 4, 4), api.fetchChannels()!!.map { it.count })
        val release = api.fetchAppRelease()!!
        assertTrue(release.versionCode > 10005 && release.apkUrl.startsWith(backend.url))
        backend.fail["*"] = 500
        assertNull(api.fetchVideoList())
        assertNull(api.fetchChannels())
        assertNull(api.fetchAppRelease())
    }

    @Test fun sendEventAndPostJsonReachTheServer() = runBlocking {
        api.sendEvent("play", "device-1", "view", "v01")
        assertEquals("play device-1 view v01", backend.events.single().run {
            "${getString("event")} ${getString("deviceId")} ${getString("kind")} ${getString("videoId")}"
        })
        api.postJson("/api/share-flows", JSONObject().put("deviceId", "device-1").put("scope", "member"))
        assertEquals("member", backend.shareFlows.values.single().getString("scope"))
        backend.fail["*"] = 500
        // sendEvent must not throw on a 500, unlike postJson below.
        api.sendEvent("play", "device-1", "view", "v02")
        val e = runCatching { api.postJson("/api/share-flows", JSONObject()) }.exceptionOrNull()
        assertEquals(500, (e as HttpStatusException).code)
    }

    @Test fun requestJsonLogsRoutesWithoutIdsAndShareFlows() {
        // Saved here and restored at the end, because logDir is shared static state.
        val dir = Analytics.logDir
        Analytics.logDir = File(System.getProperty("java.io.tmpdir"))
        Analytics.eventBuffer.clear()
        val uuid = "0f8fad5b-d9cb-469f-a165-70867728950e"
        // The 404 from this unknown route throws, and runCatching lets the test go on to the
        // share-flow post.
        runCatching { api.requestJson("${backend.url}/api/events/$uuid/x", "POST", JSONObject()) }
        api.requestJson("${backend.url}/api/share-flows", "POST", JSONObject().put("deviceId", "d"))
        Analytics.executor.submit {}.get()
        // The share-flow post adds no events, and the UUID segment is logged as :id.
        assertEquals(listOf("http.request POST /api/events/:id/x", "http.response 404 /api/events/:id/x", "http.failed HTTP 404 /api/events/:id/x"),
            Analytics.eventBuffer.map { e -> listOf("event", "method", "status", "message", "route").mapNotNull { e.opt(it) }.joinToString(" ") })
        // The response event carries a generated request id with the req- prefix.
        assertTrue(Analytics.eventBuffer[1].getString("requestId").startsWith("req-"))
        Analytics.logDir = dir
    }

    @Test fun requestJsonMapsFailuresToFixedMessages() {
        val body = JSONObject()
        fun fail(url: String) = runCatching { api.requestJson(url, "POST", body) }.exceptionOrNull()!!
        assertEquals("HTTP 404", fail(backend.url + "/api/nothing").message)
        // Binding port 0 and closing at once yields a local port that is very likely to refuse
        // connections.
        val closed = ServerSocket(0).use { it.localPort }
        assertEquals("网络请求失败", fail("http://127.0.0.1:$closed/api/events").run { this as IOException; message })
        // A peer that answers the TLS hello with a handshake_failure alert, then one that never answers.
        val raw = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            raw.accept().use { it.getInputStream().read(ByteArray(512)); it.getOutputStream().write(byteArrayOf(21, 3, 3, 0, 2, 2, 40)) }
            // Holds the second connection open and silent, so the plain HTTP request times out
            // before the sleep ends.
            raw.accept().use { Thread.sleep(12_000) }
        }
        val base = "127.0.0.1:${raw.localPort}/api/events"
        assertEquals("TLS 连接失败", fail("https://$base").run { this as SSLHandshakeException; message })
        assertEquals("网络请求超时", fail("http://$base").run { this as SocketTimeoutException; message })
        raw.close()
    }

    @Test fun fetchGetIsCancelledWithItsCoroutine() = runBlocking {
        backend.delayMs = 5_000
        val get = async(Dispatchers.IO) { api.fetchGet(backend.url + "/api/videos", api.client) }
        // Waits until the backend has seen the request, so cancel hits a call that is already in
        // flight.
        while (backend.requests.isEmpty()) delay(10)
        val started = System.nanoTime()
        get.cancel()
        // A running-call count of zero shows the HTTP call itself ended, not just the coroutine.
        while (api.client.dispatcher.runningCallsCount() > 0) delay(10)
        // Well under the 5 s server delay, so the call was aborted rather than left to finish.
        assertTrue(get.isCancelled && System.nanoTime() - started < 3_000_000_000L)
    }
}
