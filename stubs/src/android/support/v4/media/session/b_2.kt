// Adapter: R8 name of RememberSaveableKt (rememberSaveable(inputs, init)); the state adapters are saved by their real state.
package android.support.v4.media.session

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable

object b_2 {
    private val saver = Saver<Any, Any>(
        save = { v -> when (v) { is H.h0_2 -> v.s; is H.V0_2 -> v.s; else -> v } },
        restore = { v -> when (v) { is MutableIntState -> H.h0_2(v); is State<*> -> H.d0_2(v); else -> v } },
    )

    /**
     * key is ignored; the compound key is used.
     */
    @JvmStatic fun Q(inputs: Array<Any?>, key: Any?, init: Function0<*>, c: Composer, changed: Int, mask: Int): Any =
        H.x(c) { rememberSaveable(*inputs, saver = saver) { init.invoke()!! } }
}
