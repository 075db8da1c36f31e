package app.core

import com.belrovex.app.data.model.VideoItem

/** A feed entry held for preloading. */
class FeedEntry(@JvmField val video: VideoItem)
