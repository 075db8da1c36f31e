/*
 * Launches each share on the container's scope as a child of one SupervisorJob, so cancel can stop
 * all of them together.
 */
package app.share

import android.content.Context
import app.core.AppContainer
import com.belrovex.app.data.model.VideoItem
import com.belrovex.app.data.model.WatchPolicy
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/** Runs [WeChatShareLauncher] on the app scope; [cancel] stops the shares still launching. */
class ShareLauncher(private val container: AppContainer) {
    /**
     * Because this is a supervisor, one failed share doesn't cancel the others. cancelChildren
     * leaves the job usable for later shares.
     */
    private val jobs = SupervisorJob()

    fun shareToWeChat(context: Context, scope: String, policy: WatchPolicy) = share(context, scope, null, scope)

    fun share(context: Context, scope: String, video: VideoItem?, templateScope: String?) {
        container.scope.launch(jobs) { WeChatShareLauncher(scope, context, container, video, templateScope).launch() }
    }

    fun cancel(context: Context) = jobs.cancelChildren()
}
