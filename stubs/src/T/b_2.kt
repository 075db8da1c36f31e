// Adapter: R8 name of androidx.compose.ui.Alignment.Horizontal.
package T

import androidx.compose.ui.Alignment

data class b_2(@JvmField val a: Alignment.Horizontal) : Alignment.Horizontal by a
