// Adapter: R8 name of RowScopeInstance; a() is Modifier.weight(1f).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package s

import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.ui.Modifier

class M_2 private constructor() {
    companion object {
        @JvmField val a = M_2()
        @JvmStatic fun a(): T.l_2 = T.l_2(with(RowScopeInstance) { Modifier.weight(1f) })
    }
}
