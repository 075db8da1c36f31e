// Adapter: R8 name of androidx.compose.ui.unit.Density; g() is roundToPx(dp).
package L0

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class b_2(private val d: Density) {
    fun g(dp: Float): Int = with(d) { dp.dp.roundToPx() }
}
