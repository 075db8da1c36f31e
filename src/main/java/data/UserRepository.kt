/*
 * Keeps the user's share row, favourites and saved positions in the "user" SharedPreferences and
 * exposes them as flows. Writes to the row and the favourites go through synchronized methods that
 * update the flow and persist in the same step. A settled share is first stored as an "unsaved"
 * record. retrySaveShare then posts it in two calls (create, then complete or invalid) and applies
 * the returned membership status to the row. The record is removed only after success, so a failed
 * post can be retried, and the answer's server time sets the offset used by currentTimeSeconds.
 */
package data

import android.content.Context
import app.core.Analytics
import app.network.ApiClient
import app.ui.compose.ShareRow
import app.ui.compose.applyShare
import com.belrovex.app.data.model.VideoItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The user's share row, favourites and playback progress, kept in SharedPreferences. */
class UserRepository(
    context: Context,
    private val api: ApiClient,
    private val config: AppRepository,
    private val scope: CoroutineScope,
    shares: ShareRepository,
) {
    private val prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE)
    private val row = MutableStateFlow(readRow())
    /**
     * True while a post runs; retrySaveShare returns early while it is set.
     */
    private val saving = MutableStateFlow(false)
    private val favorites = MutableStateFlow(prefs.getStringSet("favorites", emptySet())!!.toSet())
    /**
     * Server clock minus device clock in ms; 0 until a share answer arrives.
     */
    @Volatile private var serverOffsetMs = 0L

    /** The row, showing a share that is out in WeChat as pending. */
    val shareRow: Flow<ShareRow?> = combine(row, shares.stateFlow) { r, s ->
        if (s.token != null) r.copy(pendingShareId = s.token) else r
    }
    val isSaving: StateFlow<Boolean> = saving

    /** Epoch seconds, corrected by the server time of the last share answer. */
    fun currentTimeSeconds(): Long? = (System.currentTimeMillis() + serverOffsetMs) / 1000

    fun update(transform: (ShareRow) -> ShareRow) = synchronized(this) {
        // The transform and the write to prefs happen under the same lock, so concurrent updates
        // apply in turn and the last value is the one stored.
        row.value = transform(row.value)
        val r = row.value
        prefs.edit().putString("row", JSONObject().put("start", r.start).put("end", r.end)
            .put("memberShares", r.memberShares).put("shares", r.shares).put("watched", r.watched)
            .put("pendingShareId", r.pendingShareId).put("returnedAt", r.returnedAt)
            .put("shareInvalid", r.shareInvalid).toString()).apply()
    }

    fun observeFavorite(url: String): Flow<Boolean> = favorites.map { url in it }

    /** Adds [url] to the favourites, or removes it when it is one. */
    fun toggleFavorite(url: String) = synchronized(this) {
        // The minus and plus operators build new sets, so the flow emits on each toggle.
        favorites.value = if (url in favorites.value) favorites.value - url else favorites.value + url
        prefs.edit().putStringSet("favorites", favorites.value).apply()
    }

    suspend fun saveProgress(item: VideoItem, position: Long, duration: Long) {
        prefs.edit().putLong("position.${item.id}", position).putLong("duration.${item.id}", duration).apply()
    }

    /** Posts the settled share as a share flow; a counted one stays pending until saved, a quick return marks the row invalid. */
    fun settle(share: ShareState, counted: Boolean, wallNow: Long) {
        // The record is stored before any network call, so the share is kept if the post fails.
        prefs.edit().putString("unsaved", JSONObject().put("scope", share.scope).put("videoId", share.videoId)
            .put("shareLink", share.shareLink).put("status", if (counted) "complete" else "invalid").toString()).apply()
        // A counted share stays pending under its token, with the return time in seconds; an
        // uncounted one only marks the row invalid.
        update { if (counted) it.copy(pendingShareId = share.token, returnedAt = wallNow / 1000, shareInvalid = false) else it.copy(shareInvalid = true) }
        retrySaveShare()
    }

    /** Posts the unsaved share flow; the answer's membership status updates the row. */
    fun retrySaveShare() {
        // Without a stored record there is nothing to post.
        val flow = prefs.getString("unsaved", null)?.let(::JSONObject) ?: return
        if (saving.value) return
        saving.value = true
        scope.launch {
            try {
                val answer = withContext(Dispatchers.IO) {
                    // Once the server gives an id, it is saved into the record, so a retry after a
                    // failure in the second call skips the creation step.
                    val id = flow.optString("id").ifEmpty {
                        val created = api.requestJson(api.baseUrl + "/api/share-flows", "POST", flow.put("deviceId", Analytics.deviceId))
                        JSONObject(created).getString("id").also { prefs.edit().putString("unsaved", flow.put("id", it).toString()).apply() }
                    }
                    // The second call's path ends with the record's status, complete or invalid.
                    api.requestJson(api.baseUrl + "/api/share-flows/$id/" + flow.getString("status"), "POST", JSONObject())
                }
                val status = ApiClient.parseMembershipStatus(JSONObject(answer))
                // e.g. a server time of 1000500 ms against a device time of 1000000 ms gives an
                // offset of +500 ms.
                serverOffsetMs = status.serverTime - System.currentTimeMillis()
                val now = currentTimeSeconds()!!
                prefs.edit().remove("unsaved").apply()
                update {
                    // Only a complete share is applied to the share counts and clears the pending
                    // state; both kinds then take the server's membership count and window.
                    val r = if (flow.getString("status") != "complete") it else
                        applyShare(it, flow.getString("scope"), now, config.watchPolicy.value).copy(pendingShareId = null, returnedAt = 0L)
                    r.copy(memberShares = status.shareCount, start = status.openedAt, end = status.expiresAt)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On failure the record stays in prefs, so a later retrySaveShare posts it again.
                Analytics.error("share.save_failed", e)
            } finally {
                saving.value = false
            }
        }
    }

    private fun readRow(): ShareRow {
        val o = prefs.getString("row", null)?.let(::JSONObject) ?: return ShareRow()
        // Nullable fields are stored as JSON null and read back as null.
        fun long(k: String) = if (o.isNull(k)) null else o.getLong(k)
        return ShareRow(long("start"), long("end"), o.getInt("memberShares"), o.getInt("shares"), o.getInt("watched"),
            if (o.isNull("pendingShareId")) null else o.getString("pendingShareId"), o.getLong("returnedAt"), o.getBoolean("shareInvalid"))
    }
}
