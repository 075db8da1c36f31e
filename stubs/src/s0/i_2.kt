// Adapter: R8 name of ComposeUiNode.Companion's factory and setters.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package s0

import androidx.compose.ui.node.ComposeUiNode

@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
object i_2 {
    @JvmField val b = n_2(ComposeUiNode.Constructor)
    @JvmField val c = h_2(ComposeUiNode.SetModifier)
    @JvmField val d = h_2(ComposeUiNode.SetResolvedCompositionLocals)
    @JvmField val e = h_2(ComposeUiNode.SetMeasurePolicy)
    @JvmField val f = h_2(ComposeUiNode.SetCompositeKeyHash)
}
