@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
// Adapter: R8's kotlinx CompletedExceptionally; a is its cause.
package q4

import kotlinx.coroutines.CompletedExceptionally

internal class s_2(cause: Throwable, handled: Boolean) : CompletedExceptionally(cause, handled) {
    val a: Throwable get() = cause
}
