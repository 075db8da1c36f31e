package V2

/**
 * BelroVexApp's "createIntent" lambda for app.core.LaunchTracker (kind 1, capturing the app):
 * gives the intent that returns to the app. Placeholder: the share flow gives it its work.
 */
class ResultHandler(@JvmField val kind: Int, @JvmField val app: Any) : () -> Any? {
    override fun invoke(): Any? = null
}
