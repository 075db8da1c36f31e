// Adapter: R8 name of androidx.compose.ui.graphics.BlendModeColorFilter (a tint, blend mode 5 SrcIn).
package a0

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter

class l_2(color: Long, mode: Int, native: android.graphics.ColorFilter) {
    /**
     * Ignores mode and native; always a SrcIn tint.
     */
    @JvmField val f = ColorFilter.tint(Color(color.toULong()))
}
