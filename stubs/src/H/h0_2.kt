// Adapter: R8 name of androidx.compose.runtime.MutableIntState.
package H

import androidx.compose.runtime.MutableIntState

class h0_2(@JvmField val s: MutableIntState) : MutableIntState by s
