// Adapter: R8 name of CompositionLocalsKt; f is LocalDensity.
package t0

import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

object e0_2 {
    @JvmField val f = H.W0_2(LocalDensity) { L0.b_2(it as Density) }
}
