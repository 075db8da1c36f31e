package app.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Process foreground/background for the share flow: leaving the app after a WeChat launch is a
 * departure, coming back is the return. Added in onCreate before launchTracker is set; the
 * process only reaches ON_START once an activity starts, after onCreate.
 */
class AppLifecycleObserver(private val graph: AppContainer) : DefaultLifecycleObserver {
    /**
     * launchTracker is lateinit. ON_START arrives only after onCreate has set it.
     */
    override fun onStart(owner: LifecycleOwner) = graph.launchTracker.onForeground()
    override fun onStop(owner: LifecycleOwner) = graph.launchTracker.onBackground()
}
