// Adapter: R8 name of androidx.compose.ui.graphics.Shape.
package R1

import androidx.compose.ui.graphics.Shape

data class b_2(@JvmField val s: Shape) : Shape by s
