package app.ui.compose

import android.content.Context
import app.core.Analytics
import com.belrovex.app.BelroVexApp
import com.belrovex.app.data.model.ShareTemplate
import com.belrovex.app.data.model.VideoItem
import com.belrovex.app.data.model.WatchPolicy

/** Share texts, settling a share on return from WeChat, and sharing from the player. */
object ShareBuilder {
    /** (title, link text): the template's, or the video title and [defaultLink] with [landingUrl]. */
    @JvmStatic fun build(template: ShareTemplate?, videoTitle: String, landingUrl: String, defaultLink: String): Pair<String, String> {
        // Blank template fields fall back separately. For example, with no template, title "Clip",
        // defaultLink "Watch" and url "u", the result is ("Clip", "Watch u").
        val title = template?.title?.takeIf { it.isNotBlank() } ?: videoTitle
        val text = template?.description?.takeIf { it.isNotBlank() } ?: defaultLink
        return title to "$text $landingUrl"
    }

    /** A departed share counts after at least shareMinimumSeconds away; a quicker return is invalid. */
    @JvmStatic fun settlePending(context: Context, mono: Long, wall: Long, policy: WatchPolicy) {
        val graph = (context.applicationContext as BelroVexApp).graph
        val share = graph.shareRepository.currentState()
        val token = share.token ?: return
        // A share that hasn't left yet (departedAt 0 or less) stays pending. Otherwise it is
        // cleared, then settled.
        if (share.departedAt <= 0L) return
        graph.shareRepository.clear(token)
        // mono and departedAt must come from the same clock in milliseconds. With
        // shareMinimumSeconds 10, 9,999 ms away is too quick and 10,000 counts.
        val away = mono - share.departedAt
        val counted = away >= policy.shareMinimumSeconds * 1000L
        Analytics.event("share.settled", "outcome" to if (counted) "counted" else "too_quick", "awayMs" to away)
        graph.userRepository.settle(share, counted, wall)
    }

    @JvmStatic fun shareVideo(activity: Context, video: VideoItem, source: String, type: String) {
        (activity.applicationContext as BelroVexApp).graph.shareLauncher.share(activity, source, video, type)
    }
}
