// Adapter: R8 name of Arrangement.Horizontal.
package s

import androidx.compose.foundation.layout.Arrangement

class d_2(@JvmField val a: Arrangement.Horizontal)
