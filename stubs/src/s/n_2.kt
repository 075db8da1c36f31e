// Adapter: R8 name of BoxKt (maybeCachedBoxMeasurePolicy, the empty Box).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package s

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.runtime.Composer

object n_2 {
    @JvmStatic fun e(alignment: T.d_2, propagate: Boolean) = q0.C_2(maybeCachedBoxMeasurePolicy(alignment.a, propagate))
    @JvmStatic fun a(modifier: T.l_2, c: Composer, changed: Int) = H.x(c) { Box(modifier.m) }
}
