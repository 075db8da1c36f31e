// Adapter: R8 name of Color.Companion (c White, b Black, f Transparent) and Color.copy(alpha).
package a0

import androidx.compose.ui.graphics.Color

object t_2 {
    @JvmField val c: Long = Color.White.value.toLong()
    @JvmField val b: Long = Color.Black.value.toLong()
    @JvmField val f: Long = Color.Transparent.value.toLong()
    @JvmStatic fun b(alpha: Float, color: Long): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()
}
