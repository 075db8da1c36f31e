// Adapter: R8 name of InfiniteTransition.TransitionAnimationState; n is its value state.
package n

import androidx.compose.runtime.State

class G_2(@JvmField val n: State<Float>)
