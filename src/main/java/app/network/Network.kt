package app.network

import com.belrovex.app.data.model.AppRelease
import com.belrovex.app.data.model.CategoryEntry
import com.belrovex.app.data.model.VideoItem
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONObject

/** The app's shared OkHttp clients; requestJson traffic goes through [bootstrapClient]. */
object HttpClients {
    /**
     * One shared client, so calls reuse its connection pool and dispatcher threads.
     */
    val client = OkHttpClient()
    /**
     * newBuilder shares client's connection pool and dispatcher, so both clients use the same
     * connections.
     */
    val bootstrapClient = client.newBuilder().build()
}

/** A parse or protocol error with a user-facing message. */
class ApiException(message: String) : Exception(message)

/** A non-2xx HTTP status. */
class HttpStatusException(message: String, val code: Int) : Exception(message)

/** The home feed in the server's order. */
data class HomeOrder(val videos: List<VideoItem>, val order: List<String>)

/** One page of recommendations; [cursor] is null on the last page. */
data class Recommendations(val videos: List<VideoItem>, val cursor: String?, val cycle: Int)

/** Cancels the OkHttp call when the waiting coroutine is cancelled. */
class CancelOnCancellation(private val call: Call) : (Throwable?) -> Unit {
    /**
     * Cancelling makes OkHttp report onFailure. ResponseCallback then skips the already-cancelled
     * continuation.
     */
    override fun invoke(cause: Throwable?) = call.cancel()
}

/** Resumes the waiting coroutine with the body of a 2xx response, or with the failure. */
class ResponseCallback(private val continuation: CancellableContinuation<String>) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // A cancelled continuation has already ended, so it is not resumed again.
        if (!continuation.isCancelled) continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response after the body is read. A missing body gives an empty string.
        val result = response.use {
            // Any non-2xx status fails, keeping the status code in HttpStatusException.
            if (!it.isSuccessful) Result.failure(HttpStatusException("HTTP ${it.code}", it.code))
            else Result.success(it.body?.string().orEmpty())
        }
        continuation.resumeWith(result)
    }
}

suspend fun loadVideoList(api: ApiClient): List<VideoItem> =
    ApiClient.parseVideoList(api.fetchGet(api.baseUrl + "/api/videos", api.client))

suspend fun loadChannels(api: ApiClient): List<CategoryEntry> =
    api.parseCategories(api.fetchGet(api.baseUrl + "/api/channels", api.client))

suspend fun loadAppRelease(api: ApiClient): AppRelease? {
    // A non-JSON body throws JSONException to the caller.
    val o = JSONObject(api.fetchGet(api.baseUrl + "/api/app/release", api.client))
    // Missing fields become 0, "" and false. sha256 is null when it is absent or JSON null.
    return AppRelease(
        o.optInt("versionCode"),
        o.optString("apkUrl"),
        if (o.isNull("sha256")) null else o.optString("sha256"),
        o.optBoolean("force"),
    )
}

fun sendEventInner(event: String, videoId: String, kind: String, deviceId: String, api: ApiClient) {
    // All four keys are always sent.
    val body = JSONObject().put("event", event).put("videoId", videoId).put("kind", kind).put("deviceId", deviceId)
    api.requestJson(api.baseUrl + "/api/events", "POST", body)
}

fun postJsonInner(body: JSONObject, api: ApiClient, path: String) {
    api.requestJson(api.baseUrl + path, "POST", body)
}

/** Drops keys holding JSON null, so optString gives its fallback instead of Android's "null". */
internal fun JSONObject.withoutNulls(): JSONObject = apply { keys().asSequence().toList().filter(::isNull).forEach(::remove) }
