// Adapter: R8's kotlinx BufferedChannel(capacity, onUndeliveredElement), handing on to Channel().
package s4

import kotlinx.coroutines.channels.Channel

open class i_2 protected constructor(channel: Channel<Any?>) : Channel<Any?> by channel {
    constructor(capacity: Int, onUndeliveredElement: ((Any?) -> Unit)?) :
        this(Channel(capacity, onUndeliveredElement = onUndeliveredElement))
}
