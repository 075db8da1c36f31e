// Adapter: R8 name of EasingKt; b is FastOutSlowInEasing (tween's default).
package n

import androidx.compose.animation.core.FastOutSlowInEasing

object A_2 {
    @JvmField val b = K3.a_2(FastOutSlowInEasing)
}
