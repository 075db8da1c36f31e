// Adapter: R8 name of kotlin.jvm.functions.Function2 (g is its invoke); S runs a suspend block as a compiled suspend lambda.
@file:Suppress("UNCHECKED_CAST")
package f4

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

interface e_2 : (Any?, Any?) -> Any? {
    fun g(p1: Any?, p2: Any?): Any? = invoke(p1, p2)

    /** invoke(receiver, continuation) runs [run] like a `suspend R.() -> Unit` lambda. */
    abstract class S : e_2 {
        abstract suspend fun run(receiver: Any?)
        override fun invoke(p1: Any?, p2: Any?): Any? {
            val block: suspend Any?.() -> Unit = { run(this) }
            return block.startCoroutineUninterceptedOrReturn(p1, p2 as Continuation<Unit>)
        }
    }
}
