// Adapter: R8 name of androidx.compose.animation.core.Easing.
package K3

import androidx.compose.animation.core.Easing

class a_2(e: Easing) : Easing by e
