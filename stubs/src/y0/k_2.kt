// Adapter: R8 name of SemanticsModifierKt (semantics).
@file:Suppress("UNCHECKED_CAST")
package y0

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics

object k_2 {
    @JvmStatic fun a(modifier: T.l_2, merge: Boolean, properties: Function1<*, *>) =
        T.l_2(modifier.m.semantics(merge) { (properties as Function1<SemanticsPropertyReceiver, Any?>).invoke(this) })
}
