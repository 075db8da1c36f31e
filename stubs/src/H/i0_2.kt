// Adapter: R8 name of the Android MutableLongState (mutableLongStateOf).
package H

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf

class i0_2 private constructor(s: MutableLongState) : MutableLongState by s {
    constructor(value: Long) : this(mutableLongStateOf(value))
}
