// Adapter: R8 name of Alignment.Companion's constants.
package T

import androidx.compose.ui.Alignment

object a_2 {
    @JvmField val k = d_2(Alignment.TopStart)
    @JvmField val m = d_2(Alignment.TopEnd)
    @JvmField val o = d_2(Alignment.Center)
    @JvmField val r = d_2(Alignment.BottomCenter)
    @JvmField val t = c_2(Alignment.Top)
    @JvmField val u = c_2(Alignment.CenterVertically)
    @JvmField val v = b_2(Alignment.Start)
    @JvmField val w = b_2(Alignment.CenterHorizontally)
}
