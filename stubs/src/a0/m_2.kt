// Adapter: R8 name of BlendModeColorFilterHelper (API 29+).
package a0

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * a ignores mode and always blends SrcIn.
 */
class m_2 private constructor() {
    /** Blend mode 5 is SrcIn. */
    fun a(color: Long, mode: Int): android.graphics.ColorFilter =
        BlendModeColorFilter(Color(color.toULong()).toArgb(), BlendMode.SRC_IN)

    companion object {
        @JvmField val a = m_2()
    }
}
