package app.ui.compose

import android.content.Context
import com.belrovex.app.data.model.VideoItem

/** Placeholder (core) for BackgroundTask kind 5 until the share helper's ShareBuilder lands; theirs replaces it. */
object ShareBuilder {
    @JvmStatic fun shareVideo(activity: Context, video: VideoItem, source: String, type: String) {}
}
