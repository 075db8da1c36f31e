/*
 * Shows the offer for the release held in the activity's ScreenViewModel and drives its download
 * and install. The installer's download state is copied into ScreenState as a percent and
 * kilobytes. The buttons follow that state: download first, progress while downloading, and
 * install once a file exists.
 */
package app.presenter

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.core.AppContainer
import app.core.UpdateState
import app.state.StateHolder
import app.update.Request
import app.update.downloadUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The update offer: creates the activity's ScreenViewModel and, when a release is available, offers download then install. */
@Composable
fun UpdatePrompt(graph: AppContainer) {
    val activity = LocalContext.current as ComponentActivity
    val vm = remember(activity) {
        // Scoping the view model to the activity lets every call of this composable, including
        // recreated compositions, share one ScreenViewModel.
        ViewModelProvider(activity, viewModelFactory { initializer { ScreenViewModel(graph) } })[ScreenViewModel::class.java]
    }
    val installer = remember(activity) { Request(activity.applicationContext, null, null) }
    val state by vm.state.collectAsState()
    @Suppress("UNCHECKED_CAST")
    val download by (installer.holder as StateHolder<UpdateState>).collectAsState()
    LaunchedEffect(download) {
        // This runs again on every new download state, and bytes become whole kilobytes, so
        // 2,560,000 bytes show as 2500 KB.
        vm.stateFlow.update { it.copy(downloadPercent = download.progress, downloadedKb = (download.bytes / 1024).toInt()) }
    }
    // Nothing is drawn while no release is on offer.
    val release = state.availableRelease ?: return
    val scope = rememberCoroutineScope()
    Column(Modifier.padding(16.dp)) {
        Text("发现新版本（${release.versionCode}），当前版本 ${state.appVersion}")
        if (state.forceUpdate) Text("此版本需要更新后才能继续观看")
        // A downloaded file takes precedence over the downloading flag, so install is offered as
        // soon as a file exists.
        when {
            download.file != null -> Button({ installer.installUpdate(activity) }) { Text("安装更新") }
            download.downloading -> Text("正在下载 ${state.downloadPercent}%（${state.downloadedKb} KB）")
            else -> Button({ scope.launch { downloadUpdate(installer, release) } }) { Text("下载更新") }
        }
        download.error?.let { Text(it) }
    }
}
