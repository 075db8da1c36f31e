/*
 * Holds the server's configuration for the app in observable flows that start from built-in
 * defaults and are replaced by refresh(). refresh loads the parts one after another; a failed part
 * is swallowed so the remaining parts still load, while cancellation is rethrown. The share
 * templates are a volatile plain list, not a flow.
 */
package data

import app.network.ApiClient
import com.belrovex.app.data.model.AppRelease
import com.belrovex.app.data.model.PlayerAd
import com.belrovex.app.data.model.ShareTemplate
import com.belrovex.app.data.model.WatchPolicy
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray

/** The server's configuration for this app: watch policy, latest release, player ads, share templates. */
class AppRepository(private val api: ApiClient) {
    @JvmField val watchPolicy = MutableStateFlow(DEFAULT_POLICY)
    @JvmField val appRelease = MutableStateFlow(AppRelease.NONE)
    @JvmField val playerAd = MutableStateFlow(NO_AD)
    @Volatile var shareTemplates: List<ShareTemplate> = emptyList()

    /** Loads each part from the server; a part that fails keeps its previous value. */
    suspend fun refresh() {
        load("/api/watch-policy") { watchPolicy.value = ApiClient.parseWatchPolicy(it) }
        load("/api/player-ad") { playerAd.value = api.parsePlayerAd(it) }
        load("/api/share-templates") { shareTemplates = parseShareTemplates(it) }
        // The release comes from fetchAppRelease instead of load; a null result keeps the previous
        // release.
        api.fetchAppRelease()?.let { appRelease.value = it }
    }

    private suspend fun load(path: String, apply: (String) -> Unit) {
        try {
            apply(api.fetchGet(api.baseUrl + path, api.client))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // kept: the previous value
        }
    }

    companion object {
        /**
         * The default policy is disabled, with 3 free watches, 3 shares to unlock, 3 shares for 24
         * hours of membership, and a 5-second minimum share.
         */
        val DEFAULT_POLICY = WatchPolicy(false, 3, 3, "", "", "", 3, 24, 5)
        /**
         * No ad by default: disabled, a 5-second countdown and a feed banner every 10 items.
         */
        val NO_AD = PlayerAd(false, false, 5, false, "", "", "", "", 10)

        fun parseShareTemplates(body: String): List<ShareTemplate> {
            val arr = JSONArray(body)
            // Entries that aren't objects are skipped; a JSON null scope becomes a null scope
            // rather than text.
            return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map {
                ShareTemplate(if (it.isNull("scope")) null else it.optString("scope"), it.optString("title"), it.optString("description"))
            }
        }
    }
}
