package app.core

import java.io.File

/** The update download: percent done, bytes read, whether it runs, the verified APK and the last error. */
data class UpdateState(
    val progress: Int = 0,
    val bytes: Long = 0,
    val downloading: Boolean = false,
    @JvmField val file: File? = null,
    val error: String? = null,
)
