// Adapter: R8 name of ColumnKt (columnMeasurePolicy).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package s

import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.runtime.Composer

object t_2 {
    @JvmStatic fun a(arrangement: b_2, alignment: T.b_2, c: Composer, changed: Int) =
        v_2(H.x(c) { columnMeasurePolicy(arrangement.a, alignment.a) })
}
