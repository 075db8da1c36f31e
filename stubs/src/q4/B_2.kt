@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
// Adapter: R8's kotlinx JobSupportKt; e is COMPLETING_WAITING_CHILDREN, z is unboxState.
package q4

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.unboxState

object B_2 {
    @JvmField
    val e: Any = COMPLETING_WAITING_CHILDREN

    @JvmStatic
    fun z(state: Any?): Any? = state.unboxState()
}
