package app.core

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.AtomicFile
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import app.network.ApiClient
import kotlinx.coroutines.channels.Channel
import org.json.JSONArray
import org.json.JSONObject

/** Diagnostics events: buffered in memory or merged into flow files under [logDir], then uploaded. */
object Analytics {
    /** The one background thread for diagnostics file I/O and uploads. */
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /** noBackupFilesDir/share-diagnostics; null until the process is set up. */
    @JvmField var logDir: File? = null
    /**
     * Captured when beginFlow creates its task, so the id must be set before the first flow opens.
     */
    @JvmField var deviceId: String = ""
    /** The latest process.start event, merged into every flow file. */
    @JvmField var lastStart: JSONObject? = null
    /** Events that have no flow file yet, at most 30. */
    @JvmField val eventBuffer = ArrayDeque<JSONObject>()
    @JvmField var uploadStarted = false
    @JvmField val uploadSignal = Signal()
    /** URL for the blocking upload; "" disables it. */
    @JvmField var uploadEndpoint = ""
    /** The flow file that new events go to; "" buffers them. */
    @JvmField var currentFlow = ""

    /** A conflated wake-up for the diagnostics uploader. */
    class Signal {
        /**
         * A conflated channel keeps at most one pending wake-up. Many posts during an upload cause
         * one more pass, not one pass per post.
         */
        val channel = Channel<Unit>(Channel.CONFLATED)
        /**
         * trySend never suspends, so post can be called from plain, non-coroutine code.
         */
        fun post(value: Unit) { channel.trySend(value) }
    }

    /**
     * The error's class and message are added after [fields], so they overwrite any field keys
     * named "error" or "message".
     */
    @JvmStatic fun error(name: String, t: Throwable, vararg fields: Pair<String, Any?>) =
        event(name, *fields, "error" to t.javaClass.name, "message" to t.message)

    @JvmStatic fun event(name: String, vararg fields: Pair<String, Any?>) {
        // Before logDir is set, the event is dropped, not buffered.
        if (logDir == null) return
        // The event and currentFlow are captured now, on the caller's thread. A later beginFlow
        // does not redirect this event.
        val task = BackgroundTask(name, buildEvent(name, fields), currentFlow)
        executor.execute { task.invoke() }
    }

    /** Opens or restores the flow file [id] and sends the following events to it. */
    @JvmStatic fun beginFlow(id: String, scope: String) {
        // Set before the logDir check, so events are routed to this flow even while logDir is
        // still null.
        currentFlow = id
        if (logDir == null) return
        val task = BackgroundTask(id, deviceId, scope, 1)
        executor.execute { task.invoke() }
    }

    @JvmStatic fun logEnvironment(context: Context, name: String) {
        // The probed package's version name, or the fallback text when it is not installed or
        // package visibility hides it.
        val wechat = try {
            context.packageManager.getPackageInfo("com.tencent.mm", 0).versionName
        } catch (e: Exception) {
            "not_visible_or_installed"
        }
        event(name, "sdk" to Build.VERSION.SDK_INT, "model" to Build.MODEL, "wechatVersion" to wechat)
    }

    /**
     * monoTime is elapsedRealtime, which is unaffected by wall-clock changes. Fields named event,
     * wallTime or monoTime overwrite these three keys.
     */
    @JvmStatic fun buildEvent(name: String, fields: Array<out Pair<String, Any?>>): JSONObject {
        val json = JSONObject().put("event", name)
            .put("wallTime", System.currentTimeMillis())
            .put("monoTime", SystemClock.elapsedRealtime())
        // JSONObject.NULL keeps a null-valued key present; a plain null would remove it.
        for ((key, value) in fields) json.put(key, value ?: JSONObject.NULL)
        return json
    }

    /** The flow file, or null when it is missing or unreadable. */
    @JvmStatic fun read(file: AtomicFile): JSONObject? = try {
        // A missing, empty, truncated or non-JSON file all give null.
        JSONObject(String(file.readFully(), Charsets.UTF_8))
    } catch (e: Exception) {
        null
    }

    @JvmStatic fun write(file: AtomicFile, json: JSONObject) {
        // startWrite needs the parent directory to exist.
        file.baseFile.parentFile?.mkdirs()
        val out = file.startWrite()
        try {
            out.write(json.toString().toByteArray(Charsets.UTF_8))
            file.finishWrite(out)
        } catch (e: Exception) {
            // failWrite drops the partial new data, so the previous file contents stay.
            file.failWrite(out)
        }
    }

    /** Appends [event] to the file's events, bumps its sequence and takes a flow outcome. */
    @JvmStatic fun merge(file: JSONObject, event: JSONObject) {
        // A file with no events array gets one.
        val events = file.optJSONArray("events") ?: JSONArray().also { file.put("events", it) }
        events.put(event)
        // optInt gives 0 when missing, so the first merge sets sequence to 1.
        file.put("sequence", file.optInt("sequence") + 1)
        val outcome = event.optString("outcome")
        // An event without an outcome keeps the file's current outcome.
        if (outcome.isNotEmpty()) file.put("outcome", outcome)
    }

    @JvmStatic fun upload(endpoint: String) = upload(ApiClient(), endpoint)

    /** Posts every flow file to [endpoint]; blocking. A file stays when its post fails or its flow is pending. */
    fun upload(api: ApiClient, endpoint: String) {
        // Does nothing while logDir is null or cannot be listed.
        val files = logDir?.listFiles { f -> f.name.endsWith(".json") } ?: return
        for (f in files) {
            // Unreadable files are skipped and stay on disk.
            val json = read(AtomicFile(f)) ?: continue
            try {
                api.requestJson(endpoint, "POST", json)
                // A pending flow is posted again on every upload until its outcome changes.
                if (json.optString("outcome") != "pending") f.delete()
            } catch (e: Exception) {
                // kept for the next upload
            }
        }
    }
}
