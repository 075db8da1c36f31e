package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import app.ui.compose.ShareBuilder
import com.belrovex.app.BelroVexApp

/**
 * Follows the started WeChat launch until it finishes, against the process's foreground state,
 * so a share flow can record its departure to WeChat and its return.
 * [onStart] holds the process start time on the monotonic clock; [startActivity], [first] and
 * [createIntent] are BelroVexApp's hooks holding the app, of which only [first]'s app is read (for
 * the graph). Its activity callbacks do nothing.
 */
class LaunchTracker(
    @JvmField val onStart: StartupListener,
    @JvmField val startActivity: RequestCallback,
    @JvmField val first: RequestCallback,
    @JvmField val createIntent: ResultHandler,
) : Application.ActivityLifecycleCallbacks {
    /**
     * Token of the launch last started and not yet finished; null when there is none.
     */
    private var started: String? = null
    /**
     * Looked up on each use rather than stored.
     */
    private val graph get() = (first.app as BelroVexApp).graph

    fun onLaunching(token: Any) {}
    /**
     * Only one launch is tracked; a new start replaces the previous token.
     */
    fun onStarted(token: Any) { started = token as String }
    /**
     * A finish for any token other than the tracked one is ignored.
     */
    fun finish(token: Any, reason: String) { if (started == token) started = null }

    /** The process went to the background (ProcessLifecycleOwner ON_STOP): a started launch departed. */
    fun onBackground() { started?.let { graph.shareRepository.markDeparted(it, SystemClock.elapsedRealtime()) } }
    /** The process came back to the foreground (ProcessLifecycleOwner ON_START): a departed share settles. */
    fun onForeground() =
        ShareBuilder.settlePending(first.app, SystemClock.elapsedRealtime(), System.currentTimeMillis(), graph.repository.watchPolicy.value)

    /**
     * All activity callbacks are empty. Process state comes through AppLifecycleObserver instead.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
