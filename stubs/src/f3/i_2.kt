// Adapter: R8-merged facade of Canvas and collectAsStateWithLifecycle.
@file:Suppress("UNCHECKED_CAST")
package f3

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow

object i_2 {
    @JvmStatic fun L(flow: StateFlow<*>, c: Composer) = H.d0_2(H.x(c) { flow.collectAsStateWithLifecycle() })
    @JvmStatic fun a(modifier: T.l_2, onDraw: Function1<*, *>, c: Composer, changed: Int) =
        H.x(c) { Canvas(modifier.m) { (onDraw as Function1<DrawScope, Any?>).invoke(this) } }
}
