// Adapter: R8 name of a ProvidableCompositionLocal (LocalLifecycleOwner's type).
package H

import androidx.compose.runtime.CompositionLocal

class r0_2(l: CompositionLocal<*>, map: (Any?) -> Any?) : W0_2(l, map)
