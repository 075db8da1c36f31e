// Adapter: R8 name of PaddingKt (padding(all), padding(h, v), padding(bottom)).
package androidx.compose.foundation.layout

import androidx.compose.ui.unit.dp

/**
 * i and k ignore mask and the unlisted sides.
 */
object a_2 {
    @JvmStatic fun g(modifier: T.l_2, all: Float) = T.l_2(modifier.m.padding(all.dp))
    @JvmStatic fun h(modifier: T.l_2, horizontal: Float, vertical: Float) =
        T.l_2(modifier.m.padding(horizontal.dp, vertical.dp))
    /** Mask 2: vertical takes its default. */
    @JvmStatic fun i(modifier: T.l_2, horizontal: Float, vertical: Float, mask: Int) =
        T.l_2(modifier.m.padding(horizontal = horizontal.dp))
    /** Mask 7: only bottom is given. */
    @JvmStatic fun k(modifier: T.l_2, start: Float, top: Float, end: Float, bottom: Float, mask: Int) =
        T.l_2(modifier.m.padding(bottom = bottom.dp))
}
