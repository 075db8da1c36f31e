package app.player.ui

import androidx.media3.exoplayer.ExoPlayer
import com.belrovex.app.R
import com.belrovex.app.data.model.VideoItem

/** The player's callbacks; Java reads the function fields, which call the abstract members. */
abstract class PlayerActions {
    abstract fun favorite()
    abstract fun share()
    abstract fun back()
    abstract fun pictureInPicture()
    abstract fun toggleLock()
    abstract fun toggleFullscreen()
    abstract fun started()
    abstract fun dismissDialog()
    abstract fun accessGranted()
    abstract fun confirmDialog(value: Any?)
    abstract fun select(value: Any?)
    abstract fun openDialog(dialog: PlayerDialogState)
    abstract fun selectTab(index: Int)
    abstract fun selectEpisode(item: VideoItem)
    abstract fun toggleControls()
    abstract fun hideControls()
    /** The player of the screen (null when released). */
    abstract fun attach(player: ExoPlayer?)
    abstract fun progress(position: Long, duration: Long, loading: Boolean)

    /**
     * Each field is created once per instance, so Java callers always read the same lambda object;
     * calling it runs the subclass override.
     */
    @JvmField val onFavoriteClick = { favorite() }
    @JvmField val onActionClick = { share() }
    @JvmField val onBack = { back() }
    @JvmField val onPictureInPicture = { pictureInPicture() }
    @JvmField val onToggle = { toggleLock() }
    @JvmField val onToggleFullscreen = { toggleFullscreen() }
    @JvmField val onStarted = { started() }
    @JvmField val onDialogDismiss = { dismissDialog() }
    @JvmField val onAccessAction = { accessGranted() }
    @JvmField val onDialogConfirm = { value: Any? -> confirmDialog(value) }
    @JvmField val onDialogSelect = { value: Any? -> select(value) }
}

/** What the player screen shows; accessGranted null is pending, false denied. */
data class PlayerUiState(
    @JvmField val selectedTab: Int = 0,
    @JvmField val episodes: List<VideoItem> = emptyList(),
    @JvmField val accessGranted: Boolean? = null,
    @JvmField val playbackSpeed: Float = 1f,
    @JvmField val quality: PlaybackQuality = PlaybackQuality.AUTO,
    @JvmField val favorited: Boolean = false,
    @JvmField val locked: Boolean = false,
    @JvmField val controlsVisible: Boolean = true,
    @JvmField val position: Long = 0L,
    @JvmField val duration: Long = 0L,
    @JvmField val loading: Boolean = true,
    /** Auto-hide keys: any interaction, the detail tab, the open dialog. */
    @JvmField val interactionKey: Int = 0,
    @JvmField val panelKey: Int = 0,
    @JvmField val menuKey: PlayerDialogState? = null,
    @JvmField val dialog: PlayerDialogState? = null,
)

/** A playback quality: the largest video height the track selector may pick. */
enum class PlaybackQuality(@JvmField val labelRes: Int, val maxHeight: Int) {
    /**
     * Int.MAX_VALUE puts no real cap on height, so AUTO never narrows the choice by resolution.
     */
    AUTO(R.string.quality_auto, Int.MAX_VALUE),
    HD(R.string.quality_hd, 720),
    SD(R.string.quality_sd, 480),
}

/** The open picker. */
enum class PlayerDialogState { QUALITY, SPEED }
