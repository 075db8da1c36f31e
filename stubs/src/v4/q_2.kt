@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR")
// Adapter: R8's kotlinx ScopeCoroutine; b0 is makeCompletingOnce.
package v4

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.internal.ScopeCoroutine

internal open class q_2(context: CoroutineContext, uCont: Continuation<Any?>) : ScopeCoroutine<Any?>(context, uCont) {
    fun b0(state: Any?): Any? = (this as JobSupport).makeCompletingOnce(state)
}
