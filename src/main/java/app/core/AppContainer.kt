package app.core

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.network.ApiClient
import app.share.ShareLauncher
import data.AppRepository
import data.ShareRepository
import data.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow

/** The app-wide dependency graph, made once in BelroVexApp.onCreate. */
class AppContainer(context: Context) {
    /**
     * The application context, so the graph holds no activity for the life of the process.
     */
    @JvmField val context: Context = context.applicationContext
    /** The shorts player's disk cache of media (media3 SimpleCache), made when first used. */
    val mediaCache by lazy { androidx.media3.datasource.cache.SimpleCache(java.io.File(this.context.cacheDir, "media"), androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor(256L shl 20), androidx.media3.database.StandaloneDatabaseProvider(this.context)) }
    /** The process-lifetime scope. */
    @JvmField val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    @JvmField val api = ApiClient()
    /** The config repository (watch policy, release, player ad, share templates). */
    @JvmField val repository = AppRepository(api)
    /** Whether the player's once-per-session splash ad was shown in this process. */
    @JvmField var splashAdShown = false
    /** The process lifecycle state (ProcessLifecycleOwner), kept by [processObserver]. */
    @JvmField val lifecycleState = MutableStateFlow(Lifecycle.State.INITIALIZED)
    /**
     * targetState is the state after the event: ON_STOP gives CREATED, ON_START gives STARTED.
     */
    @JvmField val processObserver = LifecycleEventObserver { _, event -> lifecycleState.value = event.targetState }
    /** Set in BelroVexApp.onCreate after the process observers are added. */
    lateinit var launchTracker: LaunchTracker
    /** The activity callbacks BelroVexApp registers once [launchTracker] is set. */
    val lifecycleCallbacks: Application.ActivityLifecycleCallbacks get() = launchTracker
    @JvmField val shareRepository = ShareRepository(this.context)
    /**
     * Property initializers run top to bottom, so shareRepository, repository and scope must be
     * declared above this line.
     */
    @JvmField val userRepository = UserRepository(this.context, api, repository, scope, shareRepository)
    /**
     * Receives the container mid-construction. launchTracker is still unset here, so reading it
     * from ShareLauncher's constructor would throw.
     */
    @JvmField val shareLauncher = ShareLauncher(this)
}
