// Adapter: R8 name of androidx.compose.runtime.MutableState.
@file:Suppress("UNCHECKED_CAST")
package H

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class d0_2(s: State<*>) : V0_2(s), MutableState<Any?> {
    override var value: Any?
        get() = s.value
        set(v) { (s as MutableState<Any?>).value = v }
    override fun component1(): Any? = value
    override fun component2(): (Any?) -> Unit = { value = it }
}
