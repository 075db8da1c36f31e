// Adapter: R8 name of Modifier.Companion; a is the empty modifier.
package T

import androidx.compose.ui.Modifier

class i_2 private constructor() : l_2(Modifier) {
    companion object {
        @JvmField val a = i_2()
    }
}
