// Adapter: R8 name of BackgroundKt (Modifier.background(color, shape)).
package androidx.compose.foundation

import androidx.compose.ui.graphics.Color

object a_2 {
    @JvmStatic fun b(modifier: T.l_2, color: Long, shape: R1.b_2) = T.l_2(modifier.m.background(Color(color.toULong()), shape.s))
}
