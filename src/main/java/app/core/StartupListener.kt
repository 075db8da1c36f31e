package app.core

/**
 * BelroVexApp's start-clock lambda for LaunchTracker: kind 0 gives the process start
 * time [startedAt] (SystemClock.elapsedRealtime in onCreate) of [app].
 */
class StartupListener(@JvmField val kind: Int, @JvmField val startedAt: Long, @JvmField val app: Any) : () -> Long {
    /**
     * Returns the time captured at construction, not the current time.
     */
    override fun invoke(): Long = startedAt
}
