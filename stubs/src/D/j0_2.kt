// Adapter: R8 name of material3 SliderState; c is valueRange, d the value state.
package D

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.MutableFloatState

@OptIn(ExperimentalMaterial3Api::class)
class j0_2(s: SliderState) {
    @JvmField val c: ClosedFloatingPointRange<Float> = s.valueRange
    @JvmField val d = H.g0_2(object : MutableFloatState {
        override var floatValue: Float
            get() = s.value
            set(v) { s.value = v }
        override fun component1() = floatValue
        override fun component2(): (Float) -> Unit = { floatValue = it }
    })
}
