// Adapter: R8 name of SizeKt (fillMaxWidth, fillMaxSize, height, size, width).
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object d_2 {
    @JvmField val a = T.l_2(Modifier.fillMaxWidth())
    @JvmField val b = T.l_2(Modifier.fillMaxSize())
    @JvmStatic fun b(modifier: T.l_2, height: Float) = T.l_2(modifier.m.height(height.dp))
    @JvmStatic fun e(modifier: T.l_2, size: Float) = T.l_2(modifier.m.size(size.dp))
    @JvmStatic fun g(width: Float) = T.l_2(Modifier.width(width.dp))
}
