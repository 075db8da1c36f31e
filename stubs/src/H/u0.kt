// Adapter: R8 name of the recompose scope (ScopeUpdateScope); field d is the restart block.
package H

import androidx.compose.runtime.Composer

/** Field [d] is called back through the real scope's updateScope. */
class u0 {
    @JvmField var d: Function2<Composer, Int, Unit>? = null
}

/** updateChangedFlags(changed | 1), as the compiled restart lambdas pass it. */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun upd(changed: Int): Int = androidx.compose.runtime.updateChangedFlags(changed or 1)
