// Adapter: R8 name of androidx.compose.ui.graphics.painter.Painter.
package f0

import androidx.compose.ui.graphics.painter.Painter

class b_2(@JvmField val p: Painter)
