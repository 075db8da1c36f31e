// Adapter: R8-merged facade of RectangleShape, Color(int), toArgb and toPorterDuffMode.
package a0

import android.graphics.PorterDuff
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.toArgb

/**
 * H ignores mode and always gives SRC_IN.
 */
object o_2 {
    @JvmField val a_3 = R1.b_2(RectangleShape)
    @JvmStatic fun b(argb: Int): Long = Color(argb).value.toLong()
    @JvmStatic fun F(color: Long): Int = Color(color.toULong()).toArgb()
    /** Blend mode 5 is SrcIn. */
    @JvmStatic fun H(mode: Int): PorterDuff.Mode = PorterDuff.Mode.SRC_IN
}
