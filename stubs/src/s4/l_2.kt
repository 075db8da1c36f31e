@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
// Adapter: R8's kotlinx Channel.Factory; b is its internal CHANNEL_DEFAULT_CAPACITY.
package s4

import kotlinx.coroutines.channels.Channel

object l_2 {
    @JvmField
    val b: Int = Channel.CHANNEL_DEFAULT_CAPACITY
}
