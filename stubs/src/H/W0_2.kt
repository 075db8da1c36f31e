// Adapter: R8 name of a ProvidableCompositionLocal; map turns the consumed value into its adapter type.
package H

import androidx.compose.runtime.CompositionLocal

open class W0_2 @JvmOverloads constructor(
    @JvmField val l: CompositionLocal<*>,
    @JvmField val map: (Any?) -> Any? = { it },
)
