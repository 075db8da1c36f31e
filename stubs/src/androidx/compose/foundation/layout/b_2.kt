// Adapter: R8 name of BoxScopeInstance; a(alignment) is Modifier.align.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier

class b_2 private constructor() {
    fun a(alignment: T.d_2) = T.l_2(with(BoxScopeInstance) { Modifier.align(alignment.a) })

    companion object {
        @JvmField val a = b_2()
    }
}
