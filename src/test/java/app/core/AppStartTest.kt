/*
 * Checks application start-up. The first onCreate in a process logs a process.start event with
 * build and device details. It records the diagnostics directory and the device id, uploads and
 * deletes stored flow files, and adds two process-lifecycle observers and a launch tracker. A
 * second onCreate must not repeat the start event or the upload. An activity is then driven
 * through resume and stop to check that the graph's lifecycle state follows the process owner.
 */
package app.core

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import com.belrovex.app.BelroVexApp
import host.Backend
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Runs under the manifest's application, BelroVexApp. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test fun onCreateSetsUpDiagnosticsGraphAndObserversOncePerProcess() = Backend().start().use { backend ->
        val app = RuntimeEnvironment.getApplication() as BelroVexApp
        // Analytics outlives Robolectric's applications in this JVM: start from a fresh process.
        Analytics.logDir = null
        Analytics.uploadStarted = false
        // Runs the clear on the executor and waits on get, so it does not race the executor's own
        // use of the buffer.
        Analytics.executor.submit { Analytics.eventBuffer.clear() }.get()
        val dir = File(app.noBackupFilesDir, "share-diagnostics").apply { mkdirs() }
        // A stored flow that the first onCreate should upload and then delete.
        File(dir, "old.json").writeText("""{"id":"old","outcome":"complete","events":[]}""")
        // As on a device, the manifest's startup provider sets up ProcessLifecycleOwner before onCreate.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.belrovex.app.androidx-startup")
        val registry = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // A baseline count, so the later check measures only the observers that onCreate adds.
        val observers = registry.observerCount

        app.onCreate()
        Analytics.executor.submit {}.get()
        val start = Analytics.eventBuffer.first { it.getString("event") == "process.start" }
        assertEquals("1.0.4 10005 35", "${start["version"]} ${start["versionCode"]} ${start["sdk"]}")
        for (key in listOf("manufacturer", "model", "android", "osBuild", "boot", "lowRam", "batteryExempt", "wechatVersion")) assertTrue(key, start.has(key))
        assertEquals(start, Analytics.lastStart)
        assertEquals(dir, Analytics.logDir)
        assertEquals(AnalyticsFactory.shared.deviceId(app), Analytics.deviceId)
        assertEquals(listOf("""{"id":"old","outcome":"complete","events":[]}"""), backend.diagnostics)
        assertFalse(File(dir, "old.json").exists())
        assertEquals(observers + 2, registry.observerCount)
        assertEquals(Lifecycle.State.CREATED, app.graph.lifecycleState.value)
        val graph = app.graph
        // Read by reflection, since Application offers no getter for its registered callbacks.
        val callbacks = ReflectionHelpers.getField<List<Any>>(app, "mActivityLifecycleCallbacks")
        assertTrue(callbacks.contains(graph.launchTracker))

        // A second onCreate in the same process neither logs process.start nor uploads again.
        File(dir, "later.json").writeText("{}")
        app.onCreate()
        Analytics.executor.submit {}.get()
        assertEquals(1, Analytics.eventBuffer.count { it.getString("event") == "process.start" })
        // Still only the upload from the first start, although a new file was written.
        assertEquals(1, backend.diagnostics.size)

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Idling the main looper delivers the lifecycle callbacks, so the process owner reaches
        // RESUMED.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Lifecycle.State.RESUMED, graph.lifecycleState.value)
        // Leaving the app stops the process owner after its 700 ms delay.
        activity.pause().stop().destroy()
        // Advancing one second, more than the delay, lets the pending stop run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(Lifecycle.State.CREATED, graph.lifecycleState.value)
    }
}
