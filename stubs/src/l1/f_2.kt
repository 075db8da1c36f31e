// Adapter: R8 name of LocalLifecycleOwnerKt; a is LocalLifecycleOwner.
package l1

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

object f_2 {
    @JvmField val a = H.r0_2(LocalLifecycleOwner) { androidx.lifecycle.t_2(it as LifecycleOwner) }
}
