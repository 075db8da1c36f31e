// Adapter: R8 name of ComposableLambdaKt (rememberComposableLambda).
package P

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda

object g_2 {
    @JvmStatic fun b(key: Int, block: Any, c: Composer) = H.x(c) { rememberComposableLambda(key, true, block) }
}
