/*
 * Runs one share of a video to WeChat from a single suspending launch(): it picks a share
 * template, builds the title and description with ShareBuilder, opens a share session in
 * shareRepository and gets a token for it. With that token it takes the launch slot and tries the
 * candidate intents in order. After a start succeeds it suspends until the repository state shows
 * the share was replaced or has departed. launchTracker is told about each attempt and always told
 * when it finishes, and the launch slot is released in a finally block that cancellation cannot
 * skip.
 */
package app.share

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.core.Analytics
import app.core.AppContainer
import app.ui.Toasts
import app.ui.compose.ShareBuilder
import com.belrovex.app.R
import com.belrovex.app.data.model.VideoItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Builds the share text for the current video and hands it to WeChat,
 * trying each WeChat entry point in turn.
 */
class WeChatShareLauncher(
    private val scope: String,
    private val context: Context,
    private val container: AppContainer,
    private val videoItem: VideoItem?,
    private val templateScope: String?,
) {

    suspend fun launch() {
        Analytics.event("share.tap", "scope" to scope)
        Analytics.logEnvironment(context, "share.environment")

        val templates = container.repository.shareTemplates
        // Templates whose scope equals templateScope are preferred, and a null templateScope
        // matches only templates with a null scope. If none match, those scoped "all" are used. If
        // that is also empty, the template passed on is null.
        val sharePool = templates.filter { it.scope == templateScope }
            .ifEmpty { templates.filter { it.scope == "all" } }
        val defaultLink = context.getString(R.string.share_default_link)
        val template = sharePool.randomOrNull()
        // A missing or blank title falls back to the default link string.
        val videoTitle = videoItem?.title?.takeIf { it.isNotBlank() } ?: defaultLink
        val (shareTitle, shareDesc) = ShareBuilder.build(
            template = template,
            videoTitle = videoTitle,
            landingUrl = "https://landing.example".trimEnd('/') + "/landing",
            defaultLink = defaultLink,
        )
        // This check runs before any session is opened, so returning here leaves nothing to
        // release.
        if (shareTitle.isBlank() || shareDesc.isBlank()) {
            Toasts.show(context, "暂无可分享内容，请稍后重试")
            return
        }

        val token = try {
            val status = container.shareRepository.currentState()
            // A share that has already departed is settled here instead of starting a new one,
            // using both the monotonic and the wall clock.
            if (status.departedAt > 0) {
                val watchPolicy = container.repository.watchPolicy.value
                ShareBuilder.settlePending(context, SystemClock.elapsedRealtime(), System.currentTimeMillis(), watchPolicy)
                return
            }

            // Ids longer than 64 characters, and a null id, are passed on as an empty string.
            val id = videoItem?.id?.takeIf { it.length <= 64 }.orEmpty()
            container.shareRepository.begin(
                scope = scope,
                videoId = id,
                shareLink = shareDesc,
                monoNow = SystemClock.elapsedRealtime(),
                wallNow = System.currentTimeMillis(),
            )
        } catch (ce: CancellationException) {
            // Cancellation is rethrown so it is not logged and shown to the user as a failed
            // begin.
            throw ce
        } catch (ex: Exception) {
            Analytics.error("share.begin_failed", ex)
            Toasts.show(context, "暂时无法分享，请重试")
            return
        }
        // A null token means begin refused to open a new session; the message tells the user to
        // come back from WeChat.
        if (token == null) {
            Toasts.show(context, "分享进行中，请从微信返回后继续")
            return
        }

        try {
            if (!container.shareRepository.acquireLaunch(token)) {
                return
            }

            val baseIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, "$shareTitle\n$shareDesc")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The order runs from most to least specific: the explicit share activity, any WeChat
            // activity accepting ACTION_SEND, then WeChat's launcher intent. The launcher intent
            // carries no share text, and listOfNotNull drops it when it resolves to null.
            val candidates = listOfNotNull(
                Intent(baseIntent).setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"),
                Intent(baseIntent).setPackage("com.tencent.mm"),
                context.packageManager.getLaunchIntentForPackage("com.tencent.mm"),
            )

            // Each candidate is tried only while this share is still the current, not yet departed one.
            for (intent in candidates) {
                // The state is read again before each attempt, because the share may have been
                // replaced or may have departed while the previous attempt was in flight.
                val state = container.shareRepository.currentState()
                if (state.token != token || state.departedAt > 0) {
                    return
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                // The handler list is only logged. A failing query is recorded as "unavailable"
                // and does not stop the launch.
                val handlers = try {
                    context.packageManager.queryIntentActivities(intent, 0)
                        .joinToString { "${it.activityInfo?.packageName}/${it.activityInfo?.name}" }
                } catch (ex: Exception) {
                    Analytics.error("wechat.handler_query_failed", ex)
                    "unavailable"
                }
                Analytics.event(
                    "wechat.launch",
                    "action" to intent.action,
                    "component" to intent.component?.flattenToShortString(),
                    "package" to intent.`package`,
                    "flags" to intent.flags,
                    "handlers" to handlers,
                )
                // Each onLaunching is paired with the finish call in the enclosing finally, which
                // also runs on continue and return.
                container.launchTracker.onLaunching(token)
                try {
                    try {
                        context.startActivity(intent)
                        container.launchTracker.onStarted(token)
                        Analytics.event("wechat.start_returned")
                    } catch (ex: ActivityNotFoundException) {
                        Analytics.error("wechat.not_found", ex)
                        continue
                    } catch (ex: SecurityException) {
                        Analytics.error("wechat.denied", ex)
                        continue
                    }

                    // Waits until this share was replaced or has departed; the lifecycle value only adds
                    // emissions and is ignored in the result.
                    val departedOrCancelled = combine(
                        container.shareRepository.stateFlow,
                        container.lifecycleState,
                    ) { shareState, lifecycle -> shareState to lifecycle }
                        .map { (shareState, _) -> shareState.token != token || shareState.departedAt > 0 }
                        .first { it }
                    Analytics.event("wechat.departure_wait_done", "departedOrCancelled" to departedOrCancelled)
                    if (departedOrCancelled) {
                        return
                    }
                } finally {
                    container.launchTracker.finish(token, "launch_finished")
                }
            }

            // Reached only after every candidate failed to start.
            Toasts.show(context, "未能打开微信，请确认微信已安装后重试")
        } catch (ce: CancellationException) {
            throw ce
        } catch (ex: Exception) {
            Analytics.error("share.launch_failed", ex)
            // The upload runs only when an endpoint is configured, and it is queued on
            // Analytics.executor rather than run in this coroutine.
            val endpoint = Analytics.uploadEndpoint
            if (endpoint.isNotEmpty()) {
                Analytics.executor.execute { Analytics.upload(endpoint) }
            }
            Toasts.show(context, "分享暂时无法开始，请检查网络或微信后重试")
        } finally {
            // NonCancellable lets releaseLaunch run to completion even when this coroutine is
            // already cancelled, so the token does not stay held.
            withContext(NonCancellable) {
                container.shareRepository.releaseLaunch(token)
            }
        }
    }
}
