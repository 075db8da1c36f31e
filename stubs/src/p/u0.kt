// Adapter: R8 name of androidx.compose.foundation.gestures.DraggableState.
package p

import androidx.compose.foundation.gestures.DraggableState

class u0(s: DraggableState) : DraggableState by s
