// Adapter: R8 name of AndroidDialog_androidKt; a is its Dialog.
@file:Suppress("UNCHECKED_CAST")
package i4

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.window.Dialog

object a_2 {
    /**
     * properties is ignored, so Dialog always gets default DialogProperties.
     */
    @JvmStatic fun a(onDismiss: Function0<*>, properties: Any?, content: Function2<*, *, *>, c: Composer, changed: Int, mask: Int) =
        H.x(c) { Dialog({ onDismiss.invoke() }) { (content as ComposableLambda).invoke(currentComposer, 0) } }
}
