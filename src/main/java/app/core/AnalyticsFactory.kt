package app.core

import android.content.Context
import java.util.UUID

/** Gives the install's diagnostics device id, made once and kept in the app's preferences. */
class AnalyticsFactory {
    fun deviceId(context: Context): String {
        val prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE)
        // The id is made on the first call, then read back from prefs. Clearing app data gives a
        // new id.
        return prefs.getString("deviceId", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("deviceId", it).apply() }
    }

    companion object {
        @JvmField val shared = AnalyticsFactory()
    }
}
