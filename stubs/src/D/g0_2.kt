// Adapter: R8 name of material3 SliderKt (Slider with thumb and track slots).
@file:Suppress("UNCHECKED_CAST")
package D

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda

/**
 * Calls material3 Slider without onFinished, colors, interaction or range, so the slider keeps its
 * default 0..1 range and default colors.
 */
object g0_2 {
    @OptIn(ExperimentalMaterial3Api::class)
    @JvmStatic fun a(
        value: Float, onValueChange: Function1<*, *>, modifier: T.l_2, enabled: Boolean, onFinished: Any?,
        colors: Any?, interaction: Any?, steps: Int, thumb: Function3<*, *, *, *>, track: Function3<*, *, *, *>,
        range: Any?, c: Composer, changed: Int, changed1: Int,
    ) = H.x(c) {
        Slider(
            value, { (onValueChange as Function1<Float, Any?>).invoke(it) }, modifier.m, enabled, steps = steps,
            thumb = { s: SliderState -> (thumb as ComposableLambda).invoke(s, currentComposer, 0) },
            track = { s: SliderState -> (track as ComposableLambda).invoke(s, currentComposer, 0) },
        )
    }
}
