// Adapter: R8 name of androidx.compose.animation.core.TweenSpec.
package n

import androidx.compose.animation.core.TweenSpec

class k0_2(duration: Int, delay: Int, easing: K3.a_2) {
    @JvmField val s = TweenSpec<Float>(duration, delay, easing)
}
