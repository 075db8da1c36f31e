/*
 * Shows a short toast through the application context, so any Context can be passed.
 */
package app.ui

import android.content.Context
import android.widget.Toast

/** Short on-screen messages. */
object Toasts {
    @JvmStatic fun show(context: Context, text: String) {
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }
}
