// Adapter: R8 name of AndroidDialog_androidKt (Dialog).
@file:Suppress("UNCHECKED_CAST")
package i4

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.window.Dialog

object a_2 {
    @JvmStatic fun a(onDismiss: Function0<*>, properties: Any?, content: Function2<*, *, *>, c: Composer, changed: Int, mask: Int) =
        H.x(c) { Dialog({ onDismiss.invoke() }) { (content as Function2<Composer, Int, Any?>).invoke(currentComposer, 0) } }
}
