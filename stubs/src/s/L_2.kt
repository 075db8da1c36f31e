// Adapter: R8 name of RowMeasurePolicy.
package s

import androidx.compose.ui.layout.MeasurePolicy

data class L_2(@JvmField val p: MeasurePolicy) : MeasurePolicy by p
