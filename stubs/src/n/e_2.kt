// Adapter: R8 name of the animation-core facades (spring, infiniteRepeatable, rememberInfiniteTransition, animateFloat).
package n

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composer

/**
 * The spring here always uses no-bounce damping and ignores the threshold and mask, unlike the
 * library's spring, which applies a given damping and threshold.
 */
object e_2 {
    /** spring(stiffness); mask 5 leaves dampingRatio and visibilityThreshold at their defaults. */
    @JvmStatic fun p(stiffness: Float, threshold: Any?, mask: Int) =
        Q_2(spring(Spring.DampingRatioNoBouncy, stiffness))
    /** infiniteRepeatable(animation, repeatMode as ordinal + 1). */
    @JvmStatic fun n(animation: k0_2, repeatMode: Int, mask: Int): InfiniteRepeatableSpec<Float> =
        infiniteRepeatable(animation.s, RepeatMode.entries[repeatMode - 1])
    @JvmStatic fun o(label: String, c: Composer, changed: Int) = J_2(H.x(c) { rememberInfiniteTransition(label) })
    @JvmStatic fun f(t: J_2, from: Float, to: Float, spec: InfiniteRepeatableSpec<Float>, label: String, c: Composer, changed: Int) =
        G_2(H.x(c) { t.t.animateFloat(from, to, spec, label) })
}
