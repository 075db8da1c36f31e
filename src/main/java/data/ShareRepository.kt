package data

import android.content.Context
import app.core.Analytics
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * A share to WeChat: [token] is null when none is pending. [monoStart]/[departedAt] are
 * SystemClock.elapsedRealtime ms; [departedAt] is 0 until the app went to the background.
 */
data class ShareState(
    val token: String? = null,
    val scope: String = "",
    val videoId: String = "",
    val shareLink: String = "",
    val monoStart: Long = 0L,
    val wallStart: Long = 0L,
    val departedAt: Long = 0L,
)

/** The pending share and its launch lock; a departed share is kept across restarts. */
class ShareRepository(context: Context) {
    private val prefs = context.getSharedPreferences("share", Context.MODE_PRIVATE)
    /**
     * Only departed shares are stored, so a share that never left the app is gone after a restart.
     */
    private val state = MutableStateFlow(read())
    val stateFlow: StateFlow<ShareState> = state
    /**
     * Kept in memory only; a restart frees the lock.
     */
    private var launchOwner: String? = null

    fun currentState(): ShareState = state.value

    /** Starts a share; null while another one is pending. */
    @Synchronized
    fun begin(scope: String, videoId: String, shareLink: String, monoNow: Long, wallNow: Long): String? {
        // One share at a time: another begin fails until this token is cleared.
        if (state.value.token != null) return null
        val token = UUID.randomUUID().toString()
        set(ShareState(token, scope, videoId, shareLink, monoNow, wallNow))
        Analytics.beginFlow(token, scope)
        return token
    }

    @Synchronized
    fun acquireLaunch(token: String): Boolean {
        // Only the pending share's token can take the lock, and only one holder at a time.
        if (state.value.token != token || launchOwner != null) return false
        launchOwner = token
        return true
    }

    /** Frees the lock; a share that never left the app ends with it. */
    @Synchronized
    fun releaseLaunch(token: String) {
        if (launchOwner == token) launchOwner = null
        // A departed share stays pending after the lock is freed, to be settled on return.
        if (state.value.token == token && state.value.departedAt == 0L) set(ShareState())
    }

    @Synchronized
    fun markDeparted(token: String, monoNow: Long) {
        // Only the first departure is recorded.
        if (state.value.token == token && state.value.departedAt == 0L) set(state.value.copy(departedAt = monoNow))
    }

    @Synchronized
    fun clear(token: String) {
        if (state.value.token == token) set(ShareState())
    }

    private fun set(value: ShareState) {
        state.value = value
        // A null string removes the key, so a share that has not departed leaves nothing stored.
        val json = if (value.departedAt == 0L) null else JSONObject().put("token", value.token)
            .put("scope", value.scope).put("videoId", value.videoId).put("shareLink", value.shareLink)
            .put("monoStart", value.monoStart).put("wallStart", value.wallStart).put("departedAt", value.departedAt)
        prefs.edit().putString("pending", json?.toString()).apply()
    }

    private fun read(): ShareState {
        // Nothing stored means no pending share.
        val o = prefs.getString("pending", null)?.let(::JSONObject) ?: return ShareState()
        return ShareState(o.getString("token"), o.getString("scope"), o.getString("videoId"), o.getString("shareLink"),
            o.getLong("monoStart"), o.getLong("wallStart"), o.getLong("departedAt"))
    }
}
