// Adapter: R8-merged facade of stringResource, Image and rememberDraggableState.
@file:Suppress("UNCHECKED_CAST")
package h1

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

object j_2 {
    @JvmStatic fun H(id: Int, c: Composer): String = H.x(c) { stringResource(id) }

    /**
     * Alignment, scale and alpha are dropped, so Image always draws with its defaults of Center,
     * Fit and full alpha, unlike the library, which applies them.
     */
    @JvmStatic fun d(
        painter: f0.b_2, description: String?, modifier: T.l_2, alignment: Any?, scale: Any?, alpha: Float,
        filter: a0.l_2?, c: Composer, changed: Int, mask: Int,
    ) = H.x(c) { Image(painter.p, description, modifier.m, colorFilter = filter?.f) }

    @JvmStatic fun F(onDelta: Function1<*, *>, c: Composer, changed: Int) =
        p.u0(H.x(c) { rememberDraggableState { (onDelta as Function1<Float, Any?>).invoke(it) } })
}
