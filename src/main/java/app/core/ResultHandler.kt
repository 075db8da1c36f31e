package app.core

/**
 * BelroVexApp's "createIntent" hook handed to LaunchTracker (kind 1), holding the app.
 * Nothing in the app calls it.
 */
class ResultHandler(@JvmField val kind: Int, @JvmField val app: Any)
