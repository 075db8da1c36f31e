// Adapter: R8 name of androidx.compose.ui.layout.ContentScale.
package q0

import androidx.compose.ui.layout.ContentScale

data class F_2(@JvmField val s: ContentScale) : ContentScale by s
