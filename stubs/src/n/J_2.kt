// Adapter: R8 name of androidx.compose.animation.core.InfiniteTransition.
package n

import androidx.compose.animation.core.InfiniteTransition

class J_2(@JvmField val t: InfiniteTransition)
