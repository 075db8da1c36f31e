/*
 * Collects the config repository's release for as long as the coroutine runs and copies it into
 * ScreenState.forceUpdate, which is true only when the release is forced and its versionCode
 * exceeds 10005.
 */
package app.presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlin.coroutines.Continuation

/** Keeps ScreenState.forceUpdate in step with the config repository's release. */
class ActionCollector(private val vm: ScreenViewModel, @Suppress("UNUSED_PARAMETER") c: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.graph.repository.appRelease.collect { r ->
            vm.stateFlow.update { it.copy(forceUpdate = r.force && r.versionCode > 10005) }
        }
    }
}
