/*
 * Plays the shorts feed with one ExoPlayer that reads through a media cache and can take preloaded
 * sources, and feeds its events back into Compose state. ShortPlayerHolder owns the player, the
 * preload manager and the network monitor, and its play method switches items.
 * ShortsPlayerListener reacts to item changes, buffering, errors and pauses, and checks the watch
 * quota on each new item. ShortsAnalyticsListener marks the current video as locked when its load
 * is refused with 401 or 403.
 */
package app.ui.compose

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.annotation.OptIn
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.DefaultRendererCapabilitiesList
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import app.core.AppContainer
import com.belrovex.app.data.model.VideoItem
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The shorts tab: its videos, load flags and the page to start on. */
data class ShortsState(
    val videos: List<VideoItem> = emptyList(),
    val isRefreshing: Boolean = false,
    val error: String? = null,
    val currentIndex: Int = 0,
)

/** The shorts screen's one ExoPlayer (reading through the media cache), its network monitor and preload window. */
@OptIn(UnstableApi::class)
class ShortPlayerHolder(context: Context, mediaCache: Cache) {
    /**
     * The player and the preload manager share this factory, so both read through the same cache.
     */
    private val sourceFactory = DefaultMediaSourceFactory(
        CacheDataSource.Factory().setCache(mediaCache).setUpstreamDataSourceFactory(DefaultDataSource.Factory(context))
    )
    val player: ExoPlayer = ExoPlayer.Builder(context).setMediaSourceFactory(sourceFactory).build()
    var currentItem: VideoItem? = null
        private set
    val networkMonitor = NetworkMonitor(context, player)
    /**
     * Every item handed to the preload manager is targeted at the source-prepared stage.
     */
    val preloadManager = DefaultPreloadManager(
        { DefaultPreloadManager.Status(DefaultPreloadManager.Status.STAGE_SOURCE_PREPARED) }, sourceFactory,
        DefaultTrackSelector(context), DefaultBandwidthMeter.getSingletonInstance(context),
        DefaultRendererCapabilitiesList.Factory(DefaultRenderersFactory(context)), DefaultAllocator(true, 65536),
        player.applicationLooper,
    )
    val preloadedIds: MutableCollection<String> = HashSet()

    /** Switches to [item] at [startMs]; for the item already loaded only play-when-ready changes. */
    fun play(item: VideoItem, startMs: Long, playWhenReady: Boolean) {
        // The same item keeps its loaded media unless the player is idle, for example after an
        // error. In that case it is set up again.
        if (item.id == currentItem?.id && player.playbackState != Player.STATE_IDLE) {
            player.playWhenReady = playWhenReady
            return
        }
        currentItem = item
        val mediaItem = MediaItem.Builder().setMediaId(item.id).setUri(item.playurl).build()
        // Only ids in preloadedIds are looked up. If the manager has no source for the item, it
        // loads normally from its URL.
        val preloaded = if (item.id in preloadedIds) preloadManager.getMediaSource(mediaItem) else null
        if (preloaded != null) player.setMediaSource(preloaded, startMs) else player.setMediaItem(mediaItem, startMs)
        player.prepare()
        player.playWhenReady = playWhenReady
    }

    /** Re-prepares a player stopped by an error when the network comes back. */
    class NetworkMonitor(context: Context, private val player: ExoPlayer) : ConnectivityManager.NetworkCallback() {
        private val manager = context.getSystemService(ConnectivityManager::class.java)

        init {
            manager?.registerDefaultNetworkCallback(this)
        }

        override fun onAvailable(network: Network) {
            // Network callbacks arrive off the player's thread, so the retry is posted to the
            // player's application looper. Only a player that holds an error is prepared again.
            android.os.Handler(player.applicationLooper).post { if (player.playerError != null) player.prepare() }
        }

        fun release() {
            // Unregistering a callback that isn't registered throws, and runCatching absorbs that,
            // so release may be called more than once.
            runCatching { manager?.unregisterNetworkCallback(this) }
        }
    }
}

/** Turns player callbacks into the shorts screen's state and locks the screen when the free quota is used up. */
class ShortsPlayerListener(
    private val holder: ShortPlayerHolder,
    private val showThumbnail: MutableState<Boolean>,
    private val playbackError: MutableState<String?>,
    private val graph: AppContainer,
    private val isBuffering: MutableState<Boolean>,
    private val pendingShareId: MutableState<String?>,
    private val currentPage: MutableIntState,
    private val onEnterPage: State<(Int, VideoItem) -> Unit>,
    private val savedVideoId: MutableState<String?>,
    private val savedPosition: MutableState<Long>,
    private val savedIndex: MutableState<Int>,
    private val savedPaused: MutableState<Boolean>,
    private val showLock: MutableState<Boolean>,
    private val lockDismissed: MutableState<Boolean>,
    private val playerHolder: MutableState<ShortPlayerHolder?>,
) : Player.Listener {
    /** A new video counts as watched while the quota allows it; otherwise playback stops and the lock shows. */
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        // The page is read now, before the coroutine runs, so a later swipe can't change which
        // page is reported.
        val item = holder.currentItem ?: return
        val page = currentPage.intValue
        // The thumbnail covers the player until onRenderedFirstFrame clears it.
        showThumbnail.value = true
        graph.scope.launch {
            // With no share row or no server time, the check is skipped and neither onEnterPage
            // nor the lock runs.
            val row = graph.userRepository.shareRow.first() ?: return@launch
            // An empty pending id is stored as null.
            pendingShareId.value = row.pendingShareId?.takeIf { it.isNotEmpty() }
            val now = graph.userRepository.currentTimeSeconds() ?: return@launch
            if (canWatch(row, now, graph.repository.watchPolicy.value)) {
                onEnterPage.value(page, item)
            } else {
                // Over the quota, playback pauses and the lock shows again, even if it was
                // dismissed before.
                holder.player.pause()
                lockDismissed.value = false
                showLock.value = true
            }
        }
    }

    override fun onRenderedFirstFrame() {
        showThumbnail.value = false
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        isBuffering.value = playbackState == Player.STATE_BUFFERING
        // Reaching the ready state clears any earlier error message.
        if (playbackState == Player.STATE_READY) playbackError.value = null
    }

    override fun onPlayerError(error: PlaybackException) {
        // An error ends the buffering flag, since the player stops loading.
        isBuffering.value = false
        playbackError.value = "\u64ad\u653e\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5"
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // Only the user's own play or pause on the active holder is remembered as paused. Other
        // reasons, such as losing audio focus, leave it unchanged.
        if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST && playerHolder.value === holder) {
            savedPaused.value = !playWhenReady
        }
        // Id, position and page are saved on every change, so they always reflect the latest one.
        savedVideoId.value = holder.currentItem?.id
        savedPosition.value = holder.player.currentPosition
        savedIndex.value = currentPage.intValue
    }
}

/** Locks the current video when the server refuses it (HTTP 401/403) and unlocks it once it plays. */
@OptIn(UnstableApi::class)
class ShortsAnalyticsListener(
    private val holder: ShortPlayerHolder,
    private val lockedVideoId: MutableState<String?>,
    private val playbackError: MutableState<String?>,
) : AnalyticsListener {
    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData,
        error: IOException, wasCanceled: Boolean,
    ) {
        // Non-HTTP errors give no code and leave both the lock and the message alone.
        val code = (error as? HttpDataSource.InvalidResponseCodeException)?.responseCode
        if (code == 401 || code == 403) {
            lockedVideoId.value = holder.currentItem?.id
            playbackError.value = "\u5206\u4eab\u89e3\u9501\u540e\u53ef\u7ee7\u7eed\u89c2\u770b"
        }
    }

    override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
        // Playback actually starting shows the video is accessible, so the lock is lifted.
        if (isPlaying) lockedVideoId.value = null
    }
}
