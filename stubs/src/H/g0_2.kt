// Adapter: R8 name of androidx.compose.runtime.MutableFloatState; j() is getFloatValue().
package H

import androidx.compose.runtime.MutableFloatState

class g0_2(@JvmField val s: MutableFloatState) : MutableFloatState by s {
    fun j(): Float = s.floatValue
}
