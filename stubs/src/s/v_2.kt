// Adapter: R8 name of ColumnMeasurePolicy.
package s

import androidx.compose.ui.layout.MeasurePolicy

data class v_2(@JvmField val p: MeasurePolicy) : MeasurePolicy by p
