/*
 * Runs ScreenViewModel against a local Backend that serves the stub data file, to see how a
 * fetched app release reaches the view model's state, the repository and a callback. Each test
 * edits the raw JSON text before serving it. It then pumps the main looper until the expected
 * state shows up or five seconds pass.
 */
package app.presenter

import android.os.Looper
import app.core.AppContainer
import app.core.BackgroundTask
import com.belrovex.app.data.model.AppRelease
import host.Backend
import java.io.File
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
    /**
     * Null until serve runs, so stop closes only a backend that was started.
     */
    private var backend: Backend? = null
    @After fun stop() { backend?.close() }

    /** The backend stand-in with its release changed by [edit]. */
    private fun serve(edit: (String) -> String) {
        // The edit works on raw text, so each replace must match the stub file's exact spacing,
        // such as "force": false.
        val data = File.createTempFile("backend", ".json").apply { writeText(edit(File("stubs/host/backend-data.json").readText())) }
        backend = Backend(data).start()
    }

    private fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // Idles at least once, then gives up without failing after five seconds and leaves the
        // assertions below to report it.
        do { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } while (!cond() && System.currentTimeMillis() < end)
    }

    @Test fun newerReleaseReachesStateAndCallbackWhenThePresenterStarts() {
        serve { it.replace("\"force\": false", "\"force\": true") }
        val graph = AppContainer(RuntimeEnvironment.getApplication())
        val vm = ScreenViewModel(graph)
        idleUntil { vm.stateFlow.value.availableRelease != null }
        val release = vm.stateFlow.value.availableRelease!!
        // The stub release is 10006, and force was flipped to true, so the update is offered and
        // forced.
        assertEquals(10006, release.versionCode)
        assertEquals(backend!!.url + "/api/app/apk", release.apkUrl)
        assertEquals(release, graph.repository.appRelease.value)
        assertTrue(vm.state.value.forceUpdate)
    }

    /**
     * One view model serves both passes, and the backend is restarted for each of them.
     */
    @Test fun olderReleaseOrFailedFetchGivesNullToBothOnAManualCheck() {
        val graph = AppContainer(RuntimeEnvironment.getApplication())
        val vm = ScreenViewModel(graph)
        for (failed in listOf(false, true)) {
            backend?.close()
            // The first pass lowers 10006 to 10005 so the release is not newer; the second keeps
            // it but makes the release endpoint answer 500.
            serve { if (failed) it else it.replace("10006", "10005") }
            if (failed) backend!!.fail["/api/app/release"] = 500
            // NONE marks that the callback has not run yet, so a null it delivers can be told
            // apart.
            var got: Any? = AppRelease.NONE
            BackgroundTask(vm, graph.context, { p1: Any? -> got = p1 }, 2).invoke()
            idleUntil { got != AppRelease.NONE }
            assertNull(got)
            assertNull(vm.stateFlow.value.availableRelease)
            // The older release and the failed fetch both end with the same toast.
            assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        }
    }
}
