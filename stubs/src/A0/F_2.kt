// Adapter: R8 name of androidx.compose.ui.text.TextStyle.
package A0

import androidx.compose.ui.text.TextStyle

data class F_2(@JvmField val s: TextStyle)
