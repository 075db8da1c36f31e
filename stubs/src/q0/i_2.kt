// Adapter: R8 name of ContentScale.Companion; a is Crop.
package q0

import androidx.compose.ui.layout.ContentScale

object i_2 {
    @JvmField val a = F_2(ContentScale.Crop)
}
