// Adapter: R8 name of androidx.compose.animation.core.SpringSpec.
package n

import androidx.compose.animation.core.SpringSpec

class Q_2(@JvmField val s: SpringSpec<Float>)
