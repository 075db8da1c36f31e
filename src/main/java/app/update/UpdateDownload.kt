/*
 * Downloads a release's APK into the installer's updates directory while publishing progress, then
 * verifies it. The installer's extra field is cast to the MutableStateFlow<UpdateState> that
 * callers observe. The body is copied in 64 KiB chunks on Dispatchers.IO, and the state carries
 * the file only after verification. Cancellation deletes the partial file and rethrows so the
 * coroutine still ends as cancelled; any other failure deletes it and records an error.
 */
package app.update

import app.core.UpdateState
import app.network.HttpClients
import com.belrovex.app.data.model.AppRelease
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Downloads [release]'s APK into the updates dir and verifies it; only a verified file is recorded
 * in the installer's UpdateState (kind 5), otherwise the file is deleted and the error recorded.
 */
suspend fun downloadUpdate(installer: Request, release: AppRelease) {
    @Suppress("UNCHECKED_CAST")
    val state = installer.extra as MutableStateFlow<UpdateState>
    state.value = UpdateState(downloading = true)
    val apk = File(Request.getUpdatesDir(installer), "update-${release.versionCode}.apk")
    try {
        withContext(Dispatchers.IO) {
            HttpClients.client.newCall(okhttp3.Request.Builder().url(release.apkUrl).build()).execute().use { resp ->
                if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
                val body = resp.body!!
                val total = body.contentLength()
                var read = 0L
                apk.outputStream().use { out ->
                    val input = body.byteStream()
                    val buf = ByteArray(65536)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        read += n
                        // Percent is read*100/total with integer division, e.g. 32768 of 131072
                        // bytes gives 25; when the response has no known length (contentLength -1)
                        // it stays 0.
                        state.value = UpdateState(if (total > 0) (read * 100 / total).toInt() else 0, read, true)
                    }
                }
            }
            // Verification runs after the output stream is closed, still on the IO dispatcher; if
            // it throws, the catch below deletes the file.
            Request.verifyApk(installer, apk, release)
        }
        state.value = UpdateState(100, apk.length(), false, apk)
    } catch (e: CancellationException) {
        apk.delete()
        throw e
    } catch (e: Exception) {
        apk.delete()
        // An IOException (network or HTTP status) gets a fixed message; any other exception keeps
        // its own message, which may be null.
        state.value = UpdateState(error = if (e is IOException) "更新包下载失败，请检查网络后重试" else e.message)
    }
}
