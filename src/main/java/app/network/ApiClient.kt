/*
 * Talks to the backend over OkHttp and turns its JSON into app models. Suspend fetchers move
 * blocking work onto the IO dispatcher, let coroutine cancellation through, and turn any other
 * failure into null. requestJson is the blocking call that sends JSON and records each request's
 * route, status and duration to Analytics. The companion parsers check every field, and a parse
 * failure surfaces as ApiException with a fixed message. A failed require check surfaces as
 * IllegalArgumentException, because the catch blocks only map JSONException and
 * DateTimeParseException.
 */
package app.network

import android.os.SystemClock

import com.belrovex.app.data.model.AppRelease
import com.belrovex.app.data.model.CategoryEntry
import com.belrovex.app.data.model.MembershipStatus
import com.belrovex.app.data.model.PlayerAd
import com.belrovex.app.data.model.Promotion
import com.belrovex.app.data.model.VideoItem
import com.belrovex.app.data.model.WatchPolicy

import app.core.Analytics

import java.io.IOException
import java.net.SocketTimeoutException
import java.time.Instant
import java.time.format.DateTimeParseException
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApiClient {
    /**
     * Read again on every access, so changing the system property takes effect on the next
     * request; trailing slashes are trimmed so paths can be appended with a leading slash.
     */
    val baseUrl: String get() = System.getProperty("belrovex.api", "https://api.service.example").trimEnd('/')
    val client = HttpClients.client
    val bootstrapClient = HttpClients.bootstrapClient

    /**
     * Returns null for any non-cancellation failure, so callers cannot tell a network error from a
     * parse error.
     */
    suspend fun fetchVideoList(): List<VideoItem>? {
        return try {
            withContext(Dispatchers.IO) { loadVideoList(this@ApiClient) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    suspend fun fetchChannels(): List<CategoryEntry>? {
        return try {
            withContext(Dispatchers.IO) { loadChannels(this@ApiClient) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    suspend fun fetchAppRelease(): AppRelease? {
        return try {
            withContext(Dispatchers.IO) { loadAppRelease(this@ApiClient) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Entries that are not objects, or that have an empty id, are skipped rather than failing the
     * whole list; count is -1 when absent or when optInt cannot convert it.
     */
    fun parseCategories(body: String): List<CategoryEntry> {
        return try {
            val arr = JSONArray(body)
            buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i)?.withoutNulls() ?: continue
                    val id = o.optString("id"); if (id.isEmpty()) continue
                    val title = o.optString("title")
                    val slot = o.optString("slot")
                    add(CategoryEntry(id, title, slot, if (o.has("count")) o.optInt("count", -1) else -1))
                }
            }
        } catch (e: JSONException) {
            throw ApiException("分类解析失败")
        } catch (e: DateTimeParseException) {
            throw ApiException("分类解析失败")
        }
    }

    /**
     * countdownSeconds defaults to 5 and is clamped, so a value of 0 becomes 1 and 90 becomes 60;
     * feedBannerEvery is not clamped.
     */
    fun parsePlayerAd(body: String): PlayerAd {
        return try {
            val o = JSONObject(body)
            PlayerAd(
                enabled = o.optBoolean("enabled"),
                promotionOnly = o.optBoolean("promotionOnly", false),
                countdownSeconds = o.optInt("countdownSeconds", 5).coerceIn(1, 60),
                oncePerSession = o.optBoolean("oncePerSession", false),
                splashImage = o.optHttpsUrl("splashImage"),
                splashLink = o.optHttpsUrl("splashLink"),
                bannerImage = o.optHttpsUrl("bannerImage"),
                bannerLink = o.optHttpsUrl("bannerLink"),
                feedBannerEvery = o.optInt("feedBannerEvery", 10),
            )
        } catch (_: JSONException) {
            throw ApiException("播放配置解析失败")
        } catch (_: DateTimeParseException) {
            throw ApiException("播放配置解析失败")
        }
    }

    /**
     * Keeps the value only when isValidUrl accepts it; otherwise the field becomes an empty
     * string, so a malformed link never reaches the model.
     */
    private fun JSONObject.optHttpsUrl(name: String): String {
        val raw = optString(name)
        return if (isValidUrl(raw)) raw else ""
    }

    suspend fun sendEvent(eventRaw: String, deviceId: String, kind: String, videoId: String) {
        try {
            withContext(Dispatchers.IO) {
                sendEventInner(eventRaw, videoId, kind, deviceId, this@ApiClient)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Delivery failures are swallowed.
            Result.failure<Unit>(e)
        }
    }

    /**
     * Unlike the fetchers, this has no catch, so every failure from postJsonInner reaches the
     * caller.
     */
    suspend fun postJson(path: String, body: JSONObject) {
        withContext(Dispatchers.IO) { postJsonInner(body, this@ApiClient, path) }
    }

    /**
     * Blocking call that uses bootstrapClient; call it off the main thread. A malformed url throws
     * from toHttpUrl before the try, so that error is neither logged nor mapped.
     */
    fun requestJson(url: String, method: String, payload: JSONObject): String {
        // UUID path segments are collapsed to ":id"; share-flow routes are not logged.
        val shareFlowRoute = "/api/share-flows"; val route = Pattern.compile("[0-9a-f-]{36}").matcher(url.toHttpUrl().encodedPath)
            .replaceAll(":id")
        // The start time comes from elapsedRealtime, which is monotonic, so the durations reported
        // below are not affected by wall-clock changes.
        val isShareFlow = route.startsWith(shareFlowRoute); val startedAt = SystemClock.elapsedRealtime()
        if (!isShareFlow) Analytics.event(
            "http.request", "method" to method, "route" to route
        )
        // The JSON payload is attached for every method, so method must be one that OkHttp allows
        // to carry a body.
        val req = Request.Builder()
            .url(url)
            .method(
                method,
                payload.toString().toRequestBody("application/json".toMediaType())
            )
            .build()
        return try {
            bootstrapClient.newCall(req).execute().use { resp ->
                val status = resp.code
                if (!isShareFlow) Analytics.event(
                    "http.response",
                    "route" to route,
                    "status" to status,
                    "requestId" to resp.header("x-request-id"),
                    "durationMs" to SystemClock.elapsedRealtime() - startedAt
                )
                // The response event above is sent before this status check, so failed statuses
                // are still recorded with their request id.
                if (!resp.isSuccessful) throw HttpStatusException("HTTP $status", status)
                resp.body?.string() ?: throw ApiException("响应为空")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (!isShareFlow) Analytics.error(
                "http.failed", e, "route" to route, "durationMs" to SystemClock.elapsedRealtime() - startedAt
            )
            // SSL and timeout exceptions are subclasses of IOException, so they must be matched
            // before the IOException branch or they would all collapse into one generic message.
            // The replacement keeps the exception type but drops the original message and cause;
            // any exception not of these types is rethrown unchanged.
            throw when (e) {
                is SSLHandshakeException -> SSLHandshakeException(
                    "TLS 连接失败"
                )
                is SSLPeerUnverifiedException -> SSLPeerUnverifiedException(
                    "TLS 验证失败"
                )
                is SocketTimeoutException -> SocketTimeoutException("网络请求超时")
                is IOException -> IOException("网络请求失败")
                else -> e
            }
        }
    }

    /**
     * The request goes through the given client's asynchronous enqueue rather than blocking a
     * thread.
     */
    suspend fun fetchGet(url: String, client: OkHttpClient): String =
        suspendCancellableCoroutine { c ->
            val r = Request.Builder()
                .url(url)
                .get()
                .build()
            val call = client.newCall(r)
            // Registered before enqueue, so the handler is already in place however soon the
            // coroutine is cancelled.
            c.invokeOnCancellation(CancelOnCancellation(call))
            call.enqueue(ResponseCallback(c))
        }

    companion object {
        fun parseVideoList(body: String): List<VideoItem> {
            return try {
                // A body without a "list" array throws ApiException directly rather than returning
                // an empty list.
                val arr = JSONObject(body).optJSONArray("list") ?: throw ApiException("缺少 list")
                buildList {
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i)?.withoutNulls() ?: continue
                        val playUrl = o.optString("playurl")
                        val thumb = o.optString("thumb")
                        // An entry is dropped when playurl is not a valid URL, or when a non-empty
                        // thumb is invalid; an empty thumb is allowed.
                        if (!isValidUrl(playUrl)) continue
                        if (thumb.isNotEmpty() && !isValidUrl(thumb)) continue
                        val id = o.optString("id")
                        val title = o.optString("title")
                        val desc = o.optString("description")
                        val ep = o.optString("episode")
                        val cid = o.optString("categoryId")
                        val format = o.optString("format", "auto")
                        val isShort = o.optBoolean("isShort", false)
                        add(
                            VideoItem(
                                id,
                                title,
                                thumb,
                                playUrl,
                                desc,
                                ep,
                                cid,
                                format,
                                isShort
                            )
                        )
                    }
                }
            } catch (e: JSONException) {
                throw ApiException("响应解析失败")
            } catch (e: DateTimeParseException) {
                throw ApiException("响应解析失败")
            }
        }

        fun parseMembershipStatus(o: JSONObject): MembershipStatus {
            return try {
                // serverTime is kept in epoch milliseconds, while openedAt and expiresAt below are
                // in epoch seconds.
                val serverTime = Instant.parse(o.getString("serverTime")).toEpochMilli()
                val count = o.get("shareCount")
                // shareCount must come in as an Int, so a number that parses as another type fails
                // even if it lies in 0..3.
                require(count is Int && count in 0..3 && serverTime > 0)
                val opened = readEpochSeconds(o, "openedAt"); val expires = readEpochSeconds(
                    o,
                    "expiresAt"
                )
                // openedAt and expiresAt are both null or both set, and they are set exactly when
                // count is 3; in that case expiresAt must be later, so count 3 with opened 1000
                // and expires 1000 fails.
                require(
                    (opened == null) == (expires == null) && (count == 3) == (expires != null) && (opened == null || expires == null || count != 3 || expires > opened)
                )
                MembershipStatus(serverTime, count, opened, expires)
            } catch (e: JSONException) {
                throw ApiException("会员状态解析失败")
            } catch (e: DateTimeParseException) {
                throw ApiException("会员状态解析失败")
            }
        }

        /**
         * The key must be present, even when its value is null; null maps to null, and otherwise
         * an ISO-8601 instant gives epoch seconds.
         */
        private fun readEpochSeconds(o: JSONObject, key: String): Long? {
            require(o.has(key)); if (o.isNull(key)) return null
            return Instant.parse(o.getString(key)).epochSecond
        }

        fun parseWatchPolicy(body: String): WatchPolicy {
            return try {
                val o = JSONObject(body)
                val enabled = o.get("enabled")
                val free = o.get("freeWatchCount")
                val required = if (o.has(
                        "requiredShareCount"
                    )
                ) o.get("requiredShareCount") else 3
                // requiredShareCount defaults to 3 when absent; freeWatchCount 0 or 101 fails, as
                // does any value that does not arrive as an Int.
                require(
                    enabled is Boolean && free is Int && free in 1..100 && required is Int && required in 1..100
                )
                WatchPolicy(
                    enabled,
                    free,
                    required,
                    readTrimmedString(o, "unlockExplanation", 500),
                    readTrimmedString(o, "shareInstruction", 300),
                    readTrimmedString(o, "memberExplanation", 500),
                    readIntInRange(o, "memberRequiredShares", 3, 100),
                    readIntInRange(o, "memberDurationHours", 24, 8760),
                    readIntInRange(o, "shareMinimumSeconds", 5, 300),
                )
            } catch (e: JSONException) {
                throw ApiException("观看规则解析失败")
            } catch (e: DateTimeParseException) {
                throw ApiException("观看规则解析失败")
            }
        }

        /**
         * A missing key returns the default without a range check; a present value must be an Int
         * in 1..max, so memberDurationHours of 9000 fails against 8760.
         */
        private fun readIntInRange(o: JSONObject, key: String, defaultValue: Int, max: Int): Int {
            if (!o.has(key)) return defaultValue
            val value = o.get(key)
            require(value is Int && value in 1..max)
            return value
        }

        /**
         * The length limit is checked before trimming, so padding spaces count toward max; a
         * missing key yields an empty string.
         */
        private fun readTrimmedString(o: JSONObject, key: String, max: Int): String {
            val v = if (o.has(key)) o.get(key) else ""
            require(v is String && v.length <= max)
            return v.trim()
        }

        fun parsePromotions(body: String): List<Promotion> {
            return try {
                // More than 400 entries fails the whole parse.
                val arr = JSONArray(body); require(arr.length() <= 400)
                val out = mutableListOf<Promotion>()
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i)?.withoutNulls(); if (o == null) continue
                    val image = o.optString("image"); val link = o.optString("link")
                    val placement = o.optString("placement"); val layout =
                        o.optString("layout", "card")
                    // An entry with an unknown placement, an unknown layout, or an image or link
                    // URL that isValidUrl rejects is skipped; layout defaults to card.
                    if (placement !in listOf(
                            "carousel", "channel", "banner", "navigation"
                        ) || !isValidUrl(image) || !isValidUrl(link) || layout !in listOf(
                            "grid", "card", "banner"
                        )
                    ) continue
                    // id and title use getString, so an entry that passes the filter but lacks
                    // either one fails the whole list with ApiException.
                    out.add(
                        Promotion(
                            o.getString("id"),
                            o.getString("title"),
                            placement,
                            image,
                            link,
                            layout
                        )
                    )
                }
                out
            } catch (e: JSONException) {
                throw ApiException("推广配置解析失败")
            } catch (e: DateTimeParseException) {
                throw ApiException("推广配置解析失败")
            }
        }

        fun parseHomeOrder(body: String): HomeOrder {
            return try {
                val array = JSONObject(body).optJSONArray("order")
                    ?: throw ApiException("服务端尚未支持首页随机排序，请更新服务端")
                // Each element must be a non-blank string; a number or null in the array fails the
                // parse.
                val order = (0 until array.length()).map {
                    val id = array.opt(it) as? String
                    id?.takeIf { item -> item.isNotBlank() } ?: throw ApiException("首页视频顺序不合法")
                }
                // Videos come from the same body, so it must also contain "list".
                val videos = parseVideoList(body)
                val videoIds = videos.map { it.id }.toSet()
                // The order must be free of duplicates and list the returned videos in their sequence.
                if (order.toSet().size != order.size || videos.map { it.id } != order.filter { it in videoIds }) {
                    throw ApiException("首页视频顺序不合法")
                }
                HomeOrder(videos, order)
            } catch (e: JSONException) {
                throw ApiException("首页视频解析失败")
            } catch (e: DateTimeParseException) {
                throw ApiException("首页视频解析失败")
            }
        }

        fun parseRecommendations(body: String): Recommendations {
            return try {
                val o = JSONObject(body).withoutNulls()
                // Videos are parsed from the raw body, not from the null-stripped copy used for
                // cursor and cycle.
                val videos = parseVideoList(body)
                // An absent or empty cursor becomes null; cycle defaults to 0.
                val cursor = o.optString("cursor").takeIf { it.length > 0 }
                val cycle = o.optInt("cycle", 0)
                Recommendations(videos, cursor, cycle)
            } catch (e: JSONException) {
                throw ApiException("推荐解析失败")
            } catch (e: DateTimeParseException) {
                throw ApiException("推荐解析失败")
            }
        }

        /**
         * True only when OkHttp parses the string as an absolute http or https URL; other schemes
         * and relative paths are rejected.
         */
        fun isValidUrl(urlRaw: String): Boolean {
            return urlRaw.toHttpUrlOrNull() != null
        }
    }
}
