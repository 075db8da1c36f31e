// Adapter: R8 name of androidx.compose.ui.layout.MeasurePolicy.
package q0

import androidx.compose.ui.layout.MeasurePolicy

data class C_2(@JvmField val p: MeasurePolicy) : MeasurePolicy by p
