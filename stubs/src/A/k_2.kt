// Adapter: R8 outline helpers (the Updater.set body for the key hash, string concatenation).
@file:Suppress("UNCHECKED_CAST")
package A

import androidx.compose.runtime.Composer

object k_2 {
    @JvmStatic fun s(remembered: Int, c: Composer, hash: Int, setter: s0.h_2) {
        c.updateRememberedValue(remembered)
        c.apply(hash, setter.f as Function2<Any?, Int, Unit>)
    }
    @JvmStatic fun h(prefix: String, i: Int) = prefix + i
}
