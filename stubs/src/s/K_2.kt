// Adapter: R8 name of RowKt (rowMeasurePolicy).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package s

import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composer

object K_2 {
    @JvmStatic fun a(arrangement: d_2, alignment: T.c_2, c: Composer, changed: Int) =
        L_2(H.x(c) { rowMeasurePolicy(arrangement.a, alignment.a) })
}
