// Adapter: R8 name of androidx.compose.ui.Alignment.Vertical.
package T

import androidx.compose.ui.Alignment

data class c_2(@JvmField val a: Alignment.Vertical) : Alignment.Vertical by a
