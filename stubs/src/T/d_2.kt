// Adapter: R8 name of androidx.compose.ui.Alignment.
package T

import androidx.compose.ui.Alignment

data class d_2(@JvmField val a: Alignment) : Alignment by a
