// Adapter: R8 name of EnterExitTransitionKt; a() is fadeIn().
package m

import androidx.compose.animation.fadeIn

object r_2 {
    @JvmStatic fun a() = w_2(fadeIn())
}
