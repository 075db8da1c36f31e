package app.state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Read-only view of a MutableStateFlow; [flow] is the mutable flow it wraps. */
class StateHolder<T>(@JvmField val flow: MutableStateFlow<T>) : StateFlow<T> by flow.asStateFlow()
