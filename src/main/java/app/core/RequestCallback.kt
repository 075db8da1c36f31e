package app.core

import android.content.Context

/**
 * One of BelroVexApp's hooks handed to [LaunchTracker] (kind 0 "startActivity", kind 1 "first"),
 * holding the app; LaunchTracker reads the app of "first" for its graph. Nothing in the app calls them.
 */
class RequestCallback(@JvmField val app: Context, @JvmField val kind: Int)
