package app.core

import android.content.Context

/**
 * BelroVexApp's activity hooks for [LaunchTracker]: kind 0 is the "startActivity" hook, kind 1
 * the "first" hook. Placeholder: the share flow gives them their work.
 */
class RequestCallback(@JvmField val app: Context, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {}
}
