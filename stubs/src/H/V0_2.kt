// Adapter: R8 name of androidx.compose.runtime.State.
package H

import androidx.compose.runtime.State

open class V0_2(@JvmField val s: State<*>) : State<Any?> {
    override val value: Any? get() = s.value
    override fun equals(other: Any?) = other is V0_2 && other.s == s
    override fun hashCode() = s.hashCode()
}
