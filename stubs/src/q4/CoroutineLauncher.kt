// Adapter for the R8 name q4.CoroutineLauncher: the compiled `launch$default` call shape, handed on to kotlinx.coroutines launch.
package q4

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch as realLaunch

object CoroutineLauncher {
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        @Suppress("UNUSED_PARAMETER") mask: Int,
    ): Job = scope.realLaunch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)
}
