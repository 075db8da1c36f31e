// Adapter: R8 name of androidx.compose.foundation.ScrollState.
package o

import androidx.compose.foundation.ScrollState

data class t0_2(@JvmField val s: ScrollState)
