// Adapter: R8 name of androidx.compose.animation.EnterTransition.
package m

import androidx.compose.animation.EnterTransition

class w_2(@JvmField val t: EnterTransition)
