// Adapter: R8 name of the app's link opener; hands on to UiHelpers' openUrl (ACTION_VIEW in a new task, start failures swallowed).
package h1

import android.content.Context
import app.ui.compose.openUrl

object LinkOpener {
    @JvmStatic fun open(context: Context, link: String) = openUrl(context, link)
}
