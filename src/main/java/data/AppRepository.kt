package data

import app.network.ApiClient
import com.belrovex.app.data.model.AppRelease
import com.belrovex.app.data.model.PlayerAd
import com.belrovex.app.data.model.ShareTemplate
import com.belrovex.app.data.model.WatchPolicy
import kotlinx.coroutines.flow.MutableStateFlow

/** The server's configuration for this app: watch policy, latest release, player ads, share templates. */
class AppRepository(private val api: ApiClient) {
    @JvmField val watchPolicy = MutableStateFlow(DEFAULT_POLICY)
    @JvmField val appRelease = MutableStateFlow(AppRelease.NONE)
    @JvmField val playerAd = MutableStateFlow(NO_AD)
    @Volatile var shareTemplates: List<ShareTemplate> = emptyList()

    companion object {
        val DEFAULT_POLICY = WatchPolicy(false, 3, 3, "", "", "", 3, 24, 5)
        val NO_AD = PlayerAd(false, false, 5, false, "", "", "", "", 10)
    }
}
