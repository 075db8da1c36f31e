// Adapter: R8 name of androidx.compose.foundation.layout.Arrangement.
package s

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.dp

object i_2 {
    @JvmField val a = d_2(Arrangement.Start)
    @JvmField val b = b_2(Arrangement.Top)
    @JvmField val c = b_2(Arrangement.Center)
    @JvmStatic fun g(space: Float) = d_2(Arrangement.spacedBy(space.dp))
}
