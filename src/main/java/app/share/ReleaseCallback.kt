package app.share

import android.content.Context
import android.widget.Toast
import com.belrovex.app.data.model.AppRelease

/** Result of a release check: kind 1 (asked for by the user) also says when the app is up to date. */
class ReleaseCallback(
    private val context: Context,
    private val kind: Int,
    private val onResult: (AppRelease?) -> Unit,
) {
    fun onReleaseChecked(release: AppRelease?) {
        if (release == null && kind == 1) Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show()
        onResult(release)
    }
}
