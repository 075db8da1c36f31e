package app.presenter

import app.share.ReleaseCallback
import com.belrovex.app.data.model.AppRelease
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class LatestReleaseCheck(
    private val viewModel: ScreenViewModel,
    private val callback: ReleaseCallback,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A failed or empty fetch falls back to AppRelease.NONE, which then fails the update
        // check.
        val release = viewModel.graph.api.fetchAppRelease() ?: AppRelease.NONE

        // A release counts as an update only if it is newer than this build (10005) and has a download link
        val hasUpdate = release.versionCode > 10005 && release.apkUrl.isNotEmpty()

        // State and callback both receive the same value, null when no update qualifies, so the
        // screen state and the listener never disagree.
        viewModel.stateFlow.update { it.copy(availableRelease = if (hasUpdate) release else null) }
        callback.onReleaseChecked(if (hasUpdate) release else null)
    }
}
