// Adapter: R8's kotlinx ConflatedBufferedChannel(capacity, onBufferOverflow, onUndeliveredElement).
package s4

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

class s_2(capacity: Int, onBufferOverflow: BufferOverflow, onUndeliveredElement: ((Any?) -> Unit)?) :
    i_2(Channel(capacity, onBufferOverflow, onUndeliveredElement))
