package app.presenter

import android.os.Looper
import app.core.AppContainer
import app.share.ReleaseCallback
import com.belrovex.app.data.model.AppRelease
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReleaseCheckTest {
    private var body = ""
    private var status = 200
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/app/release") { ex ->
            val b = body.toByteArray(); ex.sendResponseHeaders(status, b.size.toLong()); ex.responseBody.use { it.write(b) }
        }
        start()
        System.setProperty("belrovex.api", "http://127.0.0.1:${address.port}")
    }

    @After fun stop() = server.stop(0)

    private fun release(code: Int, force: Boolean = false) =
        """{"versionCode":$code,"apkUrl":"http://127.0.0.1/a.apk","sha256":"ab","force":$force}"""

    @Test fun newerReleaseReachesStateAndCallbackWhenThePresenterStarts() {
        body = release(10006, force = true)
        val graph = AppContainer(RuntimeEnvironment.getApplication())
        val vm = ScreenViewModel(graph)
        val deadline = System.currentTimeMillis() + 5000
        while (vm.stateFlow.value.availableRelease == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val expected = AppRelease(10006, "http://127.0.0.1/a.apk", "ab", true)
        assertEquals(expected, vm.stateFlow.value.availableRelease)
        assertEquals(expected, graph.repository.appRelease.value)
        assertTrue(vm.actions.value.forceUpdate)
    }

    @Test fun olderReleaseOrFailedFetchGivesNullToBoth() {
        val graph = AppContainer(RuntimeEnvironment.getApplication())
        val vm = ScreenViewModel(graph)
        for ((code, s) in listOf(10005 to 200, 10006 to 500)) {
            body = release(code); status = s
            var got: AppRelease? = AppRelease.NONE
            runBlocking { LatestReleaseCheck(vm, ReleaseCallback(graph.context, 1) { got = it }).invoke(this) }
            assertNull(got)
            assertNull(vm.stateFlow.value.availableRelease)
            assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        }
    }
}
