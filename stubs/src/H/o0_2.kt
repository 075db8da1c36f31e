// Adapter: R8 name of androidx.compose.runtime.CompositionLocalMap.
package H

import androidx.compose.runtime.CompositionLocalMap

data class o0_2(@JvmField val m: CompositionLocalMap)
