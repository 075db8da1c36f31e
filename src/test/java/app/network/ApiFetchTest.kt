package app.network

import host.Backend
import kotlinx.coroutines.runBlocking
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
}
