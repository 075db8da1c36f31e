package app.core

import V2.ResultHandler
import android.app.Activity
import android.app.Application
import android.os.Bundle
import g3.StartupListener

/**
 * Follows each WeChat launch attempt (launching, started, finished) against the process and
 * activity state, so a share flow can record its departure to WeChat and its return.
 * [onStart] gives the process start time on the monotonic clock; [startActivity], [first] and
 * [createIntent] are BelroVexApp's hooks. Placeholder: the share flow fills the bodies.
 */
class LaunchTracker(
    @JvmField val onStart: StartupListener,
    @JvmField val startActivity: RequestCallback,
    @JvmField val first: RequestCallback,
    @JvmField val createIntent: ResultHandler,
) : Application.ActivityLifecycleCallbacks {
    fun onLaunching(token: Any) {}
    fun onStarted(token: Any) {}
    fun finish(token: Any, reason: String) {}

    /** The process went to the background (ProcessLifecycleOwner ON_STOP). */
    fun onBackground() {}
    /** The process came back to the foreground (ProcessLifecycleOwner ON_START). */
    fun onForeground() {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
