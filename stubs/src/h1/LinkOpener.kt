// Adapter: opens a link with ACTION_VIEW in a new task; a start failure (no handler) is swallowed.
package h1

import android.content.Context
import android.content.Intent
import android.net.Uri

object LinkOpener {
    @JvmStatic fun open(context: Context, link: String) {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
