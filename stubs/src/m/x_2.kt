// Adapter: R8 name of ExitTransitionImpl; a fade-only exit is fadeOut(spec, alpha).
package m

import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut

class x_2(data: C_2) {
    @JvmField val t: ExitTransition = fadeOut(data.fade.spec.s, data.fade.alpha)
}
