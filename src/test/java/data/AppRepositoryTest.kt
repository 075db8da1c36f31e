/*
 * Checks how `AppRepository.refresh` handles server failures. If one route fails, its value stays
 * at the default. A full success fills the config, and when every route fails, the values already
 * loaded are kept. One repository goes through three refreshes in order, and a plain `Application`
 * is used.
 */
package data

import app.network.ApiClient
import host.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppRepositoryTest {
    @Test fun refreshFillsConfigAndKeepsItOnFailure() = runBlocking {
        // Started before the client is built, since `start` is what publishes the server URL as
        // the `belrovex.api` property.
        val backend = Backend().start()
        val repo = AppRepository(ApiClient())
        // Only the player-ad route fails.
        backend.fail["/api/player-ad"] = 503
        repo.refresh()
        assertEquals(AppRepository.NO_AD, repo.playerAd.value)
        backend.fail.clear()
        repo.refresh()
        // Joins four loaded values into one string, so a single assertion covers them and the same
        // string can be rebuilt after the failing refresh.
        val loaded = "${repo.watchPolicy.value.memberRequiredShares} ${repo.appRelease.value.versionCode} " +
            "${repo.playerAd.value.splashImage.isNotEmpty()} ${repo.shareTemplates.map { it.scope }}"
        assertEquals("3 10006 true [all, member, unlock]", loaded)
        // Now every route answers 500.
        backend.fail["*"] = 500
        repo.refresh()
        // A fully failing refresh leaves all four values unchanged.
        assertEquals(loaded, "${repo.watchPolicy.value.memberRequiredShares} ${repo.appRelease.value.versionCode} " +
            "${repo.playerAd.value.splashImage.isNotEmpty()} ${repo.shareTemplates.map { it.scope }}")
        backend.close()
    }
}
