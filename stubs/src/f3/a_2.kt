// Adapter: R8-merged facade of clickable, Spacer and rememberScrollState.
package f3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composer

object a_2 {
    @JvmStatic fun e(c: Composer, modifier: T.l_2) = H.x(c) { Spacer(modifier.m) }
    @JvmStatic fun m(modifier: T.l_2, onClick: Function0<*>) = T.l_2(modifier.m.clickable { onClick.invoke() })
    @JvmStatic fun E(c: Composer) = o.t0_2(H.x(c) { rememberScrollState() })
}
