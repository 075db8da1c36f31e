package app.presenter

import app.share.ReleaseCallback
import com.belrovex.app.data.model.AppRelease
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The release check made when the presenter is created; its result also feeds the config repository. */
class InitialLoad(private val vm: ScreenViewModel, @Suppress("UNUSED_PARAMETER") c: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val graph = vm.graph
        // A null result is stored as AppRelease.NONE, so appRelease never holds null from this
        // path. Kind 0 shows no up-to-date toast.
        LatestReleaseCheck(vm, ReleaseCallback(graph.context, 0) { graph.repository.appRelease.value = it ?: AppRelease.NONE })
            .invoke(scope)
    }
}
