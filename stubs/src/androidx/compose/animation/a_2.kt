// Adapter: R8 name of AnimatedVisibilityKt (AnimatedVisibility).
@file:Suppress("UNCHECKED_CAST")
package androidx.compose.animation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda

object a_2 {
    @JvmStatic fun b(visible: Boolean, modifier: Any?, enter: m.w_2, exit: m.x_2, label: Any?, content: Function3<*, *, *, *>, c: Composer, changed: Int) =
        H.x(c) {
            // The modifier and label are dropped, so this AnimatedVisibility lays out without the
            // caller's modifier.
            AnimatedVisibility(visible, enter = enter.t, exit = exit.t) {
                (content as ComposableLambda).invoke(this, currentComposer, 0)
            }
        }
}
