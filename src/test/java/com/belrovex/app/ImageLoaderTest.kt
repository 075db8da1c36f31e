/*
 * Checks that Coil's shared loader in the app is a `RealImageLoader` whose bitmap decoding is
 * limited by how much RAM the device reports. `parallelism` finds the single
 * `BitmapFactoryDecoder.Factory` among the loader's decoder factories and reads its private
 * semaphore's free permits. The test expects 4 permits on a normal device and then loads a
 * drawable. It then flags the device as low-RAM and expects a freshly built loader to allow 1
 * permit.
 */
package com.belrovex.app

import android.app.ActivityManager
import coil.Coil
import coil.ImageLoader
import coil.RealImageLoader
import coil.decode.BitmapFactoryDecoder
import coil.request.ImageRequest
import coil.request.SuccessResult
import android.os.Looper
import kotlinx.coroutines.sync.Semaphore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    private fun parallelism(loader: ImageLoader): Int {
        // `single()` throws if the loader registers no such factory or more than one.
        val factory = loader.components.decoderFactories.filterIsInstance<BitmapFactoryDecoder.Factory>().single()
        // Reflection on a private field name, so this breaks if the library renames or removes it.
        val lock = BitmapFactoryDecoder.Factory::class.java.getDeclaredField("parallelismLock")
        lock.isAccessible = true
        // Free permits equal the configured limit only while nothing is being decoded, so this is
        // read before or after a load, never during one.
        return (lock.get(factory) as Semaphore).availablePermits
    }

    @Test
    fun coilUsesTheAppLoaderWithParallelismByRam() {
        val app = RuntimeEnvironment.getApplication() as BelroVexApp
        // Drops any loader cached by an earlier test, so the next call builds a new one for this
        // application.
        Coil.reset()
        val loader = Coil.imageLoader(app)
        assertTrue(loader is RealImageLoader)
        assertEquals(4, parallelism(loader))
        val request = ImageRequest.Builder(app).data(R.drawable.ic_back).build()
        val job = loader.enqueue(request).job
        // The main looper is paused under Robolectric: each pass advances its clock by 10 ms.
        // There is no upper bound, so a load that never finishes hangs the test.
        while (!job.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        assertTrue(job.getCompleted() is SuccessResult)
        // The low-RAM flag only affects loaders built afterwards: the loader above keeps its 4
        // permits.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setIsLowRamDevice(true)
        assertEquals(1, parallelism(app.newImageLoader()))
    }
}
