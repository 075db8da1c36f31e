package app.core

import android.content.Context
import app.network.ApiClient
import data.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The app-wide dependency graph, made once in BelroVexApp.onCreate. */
class AppContainer(context: Context) {
    @JvmField val context: Context = context.applicationContext
    /** The process-lifetime scope. */
    @JvmField val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    @JvmField val api = ApiClient()
    /** The config repository (watch policy, release, player ad, share templates). */
    @JvmField val repository = AppRepository(api)
    /** Whether the player's once-per-session splash ad was shown in this process. */
    @JvmField var splashAdShown = false
}
