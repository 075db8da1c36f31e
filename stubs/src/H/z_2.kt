// Adapter: R8 name of CompositionScopedCoroutineScopeCanceller; k is the scope, cancelled when forgotten.
package H

import androidx.compose.runtime.RememberObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class z_2(@JvmField val k: CoroutineScope) : RememberObserver {
    override fun onRemembered() {}
    override fun onForgotten() = k.cancel()
    override fun onAbandoned() = k.cancel()
}
