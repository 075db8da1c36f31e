// Adapter: R8 name of ClipKt (clip, clipToBounds).
package a

import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Shape

object a_2 {
    @JvmStatic fun i(modifier: T.l_2, shape: Shape) = T.l_2(modifier.m.clip(shape))
    @JvmStatic fun j(modifier: T.l_2) = T.l_2(modifier.m.clipToBounds())
}
