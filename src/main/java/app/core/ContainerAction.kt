package app.core

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** BackgroundTask kind 3's coroutine on the app scope: stops the shares still launching, then runs [action]. */
class ContainerAction(
    private val container: AppContainer,
    private val action: () -> Any?,
    private val context: Context,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs before [action], so a share still launching is stopped first.
        container.shareLauncher.cancel(context)
        action()
    }
}
