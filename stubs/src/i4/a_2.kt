// Adapter: R8 bag i4.a: a is AndroidDialog_androidKt's Dialog; p is Coil's DecodeUtils.computeSizeMultiplier.
@file:Suppress("UNCHECKED_CAST")
package i4

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.window.Dialog
import coil.decode.DecodeUtils
import coil.size.Scale

object a_2 {
    @JvmStatic fun a(onDismiss: Function0<*>, properties: Any?, content: Function2<*, *, *>, c: Composer, changed: Int, mask: Int) =
        H.x(c) { Dialog({ onDismiss.invoke() }) { (content as ComposableLambda).invoke(currentComposer, 0) } }

    @JvmStatic
    fun p(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int, scale: Scale): Double =
        DecodeUtils.computeSizeMultiplier(srcWidth, srcHeight, dstWidth, dstHeight, scale)
}
