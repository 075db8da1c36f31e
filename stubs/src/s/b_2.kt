// Adapter: R8 name of Arrangement.Vertical.
package s

import androidx.compose.foundation.layout.Arrangement

class b_2(@JvmField val a: Arrangement.Vertical)
