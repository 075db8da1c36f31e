// Adapter: R8-merged facade of painterResource, BoxWithConstraints and Guava's checkNonNegative.
@file:Suppress("UNCHECKED_CAST")
package h1

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource

object d_2 {
    @JvmStatic fun J(id: Int, c: Composer, changed: Int) = f0.b_2(H.x(c) { painterResource(id) })

    @JvmStatic fun e(modifier: T.l_2, alignment: Any?, propagate: Boolean, content: Function3<*, *, *, *>, c: Composer, changed: Int) =
        H.x(c) {
            // A null alignment, or one that is not an Alignment, becomes TopStart, which is also
            // BoxWithConstraints' own default.
            BoxWithConstraints(modifier.m, (alignment as? Alignment) ?: Alignment.TopStart, propagate) {
                (content as ComposableLambda).invoke(this, currentComposer, 0)
            }
        }

    /** Guava MathPreconditions.checkNonNegative. */
    @JvmStatic fun A(role: String, x: Long): Long {
        if (x < 0) throw IllegalArgumentException("$role ($x) must be >= 0")
        return x
    }
}
