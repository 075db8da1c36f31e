package app.ui.compose

import android.os.Build

/** Device facts for diagnostics flow files. */
object DeviceInfo {
    /**
     * Manufacturer and model joined by one space, e.g. "M" and "X" give "M X".
     */
    @JvmStatic fun model(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
