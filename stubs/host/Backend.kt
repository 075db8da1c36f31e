// Backend stand-in (not app code): a small working replacement of the app's server on 127.0.0.1,
// serving every route from stubs/host/backend-data.json ("{base}" there becomes this server's URL)
// and keeping what is posted. Tests: `val b = Backend().start()` (also sets -Dbelrovex.api), b.close().
//
// Route                                 Answer
// GET  /api/videos[?categoryId=&page=&pageSize=]  {"list":[video...]} (page is 1-based)
// GET  /api/channels, /api/categories   [{id,title,slot,count}] (count = videos of the channel)
// GET  /api/app/release                 {versionCode,apkUrl,sha256,force}; apkUrl = {base}/api/app/apk
// GET  /api/app/apk                     the APK bytes (Backend.apk; sha256 above is computed from them)
// GET  /api/player-ad                   player ad {enabled,...,splashImage,splashLink,bannerImage,...}
// GET  /api/watch-policy                watch policy {enabled,freeWatchCount,requiredShareCount,...}
// GET  /api/promotions                  [{id,title,placement,image,link,layout}]
// GET  /api/home-order[?seed=]          {"order":[ids],"list":[videos in that order]}; no seed: a fresh random order
// GET  /api/recommendations[?cursor=&limit=]  {"list","cursor","cycle"}: no cursor starts a new cycle
//                                       (own shuffled order); cursor is null on the last page; bad cursor 400
// GET  /api/announcements               [{id,title,body,image,link,blocks:[{text,link}]}]
// GET  /api/share-templates             [{scope,title,description}] ("all" is the fallback scope)
// POST /api/share-flows                 {deviceId,scope,videoId,...} -> {id} + membership of deviceId
// POST /api/share-flows/{id}/{status}   records status ("complete" counts the share) -> {id,status} + membership
// POST /api/share-flows/membership      {deviceId} -> membership
//        membership = {serverTime (ISO), shareCount 0..3, openedAt, expiresAt (ISO or null)}: completed
//        "member" shares count up to memberRequiredShares, then open a membership of memberDurationHours
// POST /api/events                      kept in Backend.events -> {"ok":true}
// POST /api/diagnostics                 kept in Backend.diagnostics -> {"ok":true}
// GET  /media/{name}.wav                a 40 s clip (silent 8 kHz mu-law WAV) that ExoPlayer plays: every video's playurl
// GET  /media/{name}                    a small PNG (thumbs, ad and promotion images)
// Backend.fail[path or "*"] = status makes that route answer with the status; delayMs slows every answer.
package host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

class Backend(private val dataFile: File = File("stubs/host/backend-data.json")) : Closeable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}"
    private val data = JSONObject(dataFile.readText().replace("{base}", url))
    val fail = ConcurrentHashMap<String, Int>()
    @Volatile var delayMs = 0L
    @Volatile var apk: ByteArray = "stand-in apk ${data.getJSONObject("release")}".toByteArray()
    @Volatile var now: () -> Long = { System.currentTimeMillis() }
    val events = CopyOnWriteArrayList<JSONObject>()
    val diagnostics = CopyOnWriteArrayList<String>()
    val shareFlows = ConcurrentHashMap<String, JSONObject>()
    val requests = CopyOnWriteArrayList<String>()
    private var counter = 0
    private var cycles = 0
    private val videos get() = data.getJSONArray("videos").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    fun start(): Backend {
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        server.start()
        System.setProperty("belrovex.api", url)
        return this
    }

    override fun close() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val q = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        requests.add("${ex.requestMethod} $path")
        if (delayMs > 0) Thread.sleep(delayMs)
        ex.responseHeaders.add("x-request-id", "req-${synchronized(this) { ++counter }}")
        val failed = fail[path] ?: fail["*"]
        if (failed != null) return send(ex, failed, "{\"error\":\"stand-in failure\"}")
        if (path.startsWith("/media/") && path.endsWith(".wav")) return send(ex, 200, clip, "audio/wav")
        if (path.startsWith("/media/")) return send(ex, 200, png(path), "image/png")
        if (path == "/api/app/apk") return send(ex, 200, apk, "application/vnd.android.package-archive")
        val answer: Any? = try {
            if (ex.requestMethod == "POST") post(path, JSONObject(body.ifEmpty { "{}" })) else get(path, q)
        } catch (e: Exception) {
            return send(ex, 400, JSONObject().put("error", e.message).toString())
        }
        if (answer == null) send(ex, 404, "{\"error\":\"not found\"}") else send(ex, 200, answer.toString())
    }

    private fun get(path: String, q: Map<String, String>): Any? = when (path) {
        "/api/videos" -> {
            val all = videos.filter { v -> q["categoryId"].let { it == null || it == v.optString("categoryId") } }
            val size = q["pageSize"]?.toInt() ?: all.size.coerceAtLeast(1)
            val page = q["page"]?.toInt() ?: 1
            JSONObject().put("list", JSONArray(all.drop((page - 1) * size).take(size)))
        }
        "/api/channels", "/api/categories" -> JSONArray(array("channels").map { c ->
            JSONObject(c.toString()).put("count", videos.count { it.optString("categoryId") == c.getString("id") })
        })
        "/api/app/release" -> JSONObject(data.getJSONObject("release").toString())
            .put("apkUrl", "$url/api/app/apk").put("sha256", sha256(apk))
        "/api/player-ad" -> data.getJSONObject("playerAd")
        "/api/watch-policy" -> data.getJSONObject("watchPolicy")
        "/api/promotions" -> data.getJSONArray("promotions")
        "/api/announcements" -> data.getJSONArray("announcements")
        "/api/share-templates" -> data.getJSONArray("shareTemplates")
        "/api/home-order" -> {
            val list = videos.shuffled(java.util.Random(q["seed"]?.toLong() ?: System.nanoTime()))
            JSONObject().put("order", JSONArray(list.map { it.getString("id") })).put("list", JSONArray(list))
        }
        "/api/recommendations" -> recommendations(q["cursor"], q["limit"]?.toInt() ?: 4)
        else -> null
    }

    private fun recommendations(cursor: String?, limit: Int): JSONObject {
        val (cycle, offset) = if (cursor == null) synchronized(this) { ++cycles } to 0 else
            cursor.split('.').mapNotNull { it.toIntOrNull() }.takeIf { it.size == 2 }?.let { it[0] to it[1] }
                ?: throw IllegalArgumentException("bad cursor")
        val list = videos.shuffled(java.util.Random(cycle.toLong()))
        val next = offset + limit
        return JSONObject().put("list", JSONArray(list.drop(offset).take(limit))).put("cycle", cycle)
            .put("cursor", if (next < list.size) "$cycle.$next" else JSONObject.NULL)
    }

    private fun post(path: String, body: JSONObject): Any? {
        val parts = path.removePrefix("/api/share-flows").split('/').filter { it.isNotEmpty() }
        return when {
            path == "/api/events" -> { events.add(body); JSONObject().put("ok", true) }
            path == "/api/diagnostics" -> { diagnostics.add(body.toString()); JSONObject().put("ok", true) }
            !path.startsWith("/api/share-flows") -> null
            parts.isEmpty() -> {
                val id = UUID.randomUUID().toString()
                require(body.optString("deviceId").isNotEmpty()) { "deviceId missing" }
                shareFlows[id] = JSONObject(body.toString()).put("id", id).put("status", "started").put("createdAt", now())
                membership(body.getString("deviceId")).put("id", id)
            }
            parts == listOf("membership") -> membership(body.optString("deviceId"))
            parts.size == 2 -> shareFlows[parts[0]]?.let { flow ->
                synchronized(flow) { if (flow.getString("status") == "started") flow.put("status", parts[1]).put("updatedAt", now()) }
                membership(flow.getString("deviceId")).put("id", parts[0]).put("status", flow.getString("status"))
            }
            else -> null
        }
    }

    /** Replays the device's completed "member" shares the way the app's applyShare counts them. */
    private fun membership(deviceId: String): JSONObject {
        val policy = data.getJSONObject("watchPolicy")
        val required = policy.optInt("memberRequiredShares", 3)
        val hours = policy.optInt("memberDurationHours", 24)
        var count = 0
        var opened: Long? = null
        var expires: Long? = null
        val t = now()
        shareFlows.values.filter { it.optString("deviceId") == deviceId && it.optString("scope") == "member" && it.optString("status") == "complete" }
            .sortedBy { it.getLong("updatedAt") }.forEach {
                val at = it.getLong("updatedAt")
                if (expires != null && at >= expires!!) { count = 0; opened = null; expires = null }
                if (expires == null && ++count >= required) { opened = at; expires = at + hours * 3_600_000L }
            }
        if (expires != null && t >= expires!!) { count = 0; opened = null; expires = null }
        return JSONObject().put("serverTime", Instant.ofEpochMilli(t).toString()).put("shareCount", count)
            .put("openedAt", opened?.let { Instant.ofEpochMilli(it).toString() } ?: JSONObject.NULL)
            .put("expiresAt", expires?.let { Instant.ofEpochMilli(it).toString() } ?: JSONObject.NULL)
    }

    private fun array(key: String) = data.getJSONArray(key).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    private fun png(path: String): ByteArray {
        val img = BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 32) for (y in 0 until 18) img.setRGB(x, y, path.hashCode() or 0x404040)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun send(ex: HttpExchange, status: Int, text: String) = send(ex, status, text.toByteArray(), "application/json; charset=utf-8")

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong().takeIf { it > 0 } ?: -1)
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** 40 s of silence as an 8 kHz, 8-bit mu-law WAV: ExoPlayer plays it here, its position following the clock. */
        val clip: ByteArray by lazy {
            val n = 8000 * 40
            ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + n)
                .put("WAVEfmt ".toByteArray()).putInt(16).putShort(7).putShort(1).putInt(8000).putInt(8000)
                .putShort(1).putShort(8).put("data".toByteArray()).putInt(n).put(ByteArray(n) { 0xFF.toByte() }).array()
        }

        private fun sha256(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }

        /** Starts the stand-in and prints its URL (pass it to the app as -Dbelrovex.api=URL). */
        @JvmStatic fun main(args: Array<String>) {
            val b = Backend(File(args.firstOrNull() ?: "stubs/host/backend-data.json")).start()
            println(b.url)
        }
    }
}
