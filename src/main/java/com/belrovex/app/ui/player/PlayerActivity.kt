/*
 * Opens a full-screen player for one video out of a list passed in the intent as JSON, and keeps
 * the screen's state in PlayerPresenter. The activity parses the list and picks the item by index,
 * then starts the access check and the favourite watcher before composing the screen.
 * PlayerPresenter implements PlayerActions: the UI calls it for taps, the player calls attach and
 * progress, and each change replaces the Compose-observed PlayerUiState with a copy.
 * Picture-in-picture mode reaches the screen through expanded.
 */
package com.belrovex.app.ui.player

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.exoplayer.ExoPlayer
import app.core.AppContainer
import androidx.lifecycle.lifecycleScope
import app.core.BackgroundTask
import app.ui.compose.canWatch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import app.player.ui.PlaybackQuality
import app.player.ui.PlayerActions
import app.player.ui.PlayerComposablesKt
import app.player.ui.PlayerDialogState
import app.player.ui.PlayerUiState
import com.belrovex.app.BelroVexApp
import com.belrovex.app.data.model.VideoItem
import org.json.JSONArray
import org.json.JSONObject
import theme.AppTheme

/** The full player: the video of the intent, with the other videos of its list as episodes. */
class PlayerActivity : ComponentActivity() {
    lateinit var presenter: PlayerPresenter
    /**
     * True while in picture-in-picture; it is Compose state, so the screen recomposes when it
     * changes.
     */
    private var expanded by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra is read as an empty list.
        val episodes = JSONArray(intent.getStringExtra(EXTRA_VIDEOS) ?: "[]").let { a ->
            (0 until a.length()).map { toItem(a.getJSONObject(it)) }
        }
        // An index outside the list finishes the activity before a presenter is created.
        val item = episodes.getOrNull(intent.getIntExtra(EXTRA_INDEX, 0)) ?: return finish()
        presenter = PlayerPresenter(this, (application as BelroVexApp).getGraph(), item, episodes)
        // selectEpisode calls checkAccess and watchFavorite again for each newly chosen item.
        presenter.checkAccess()
        presenter.watchFavorite()
        setContent {
            AppTheme {
                PlayerComposablesKt.PlayerScreen(presenter.item, presenter.graph, "member", expanded, presenter.state,
                    presenter, H.q_2.w(currentComposer), 0)
            }
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        expanded = isInPictureInPictureMode
    }

    companion object {
        private const val EXTRA_VIDEOS = "videos"
        private const val EXTRA_INDEX = "index"

        /** Opens [videos][index] in the player; the list is its episode list. */
        @JvmStatic fun intent(context: Context, videos: List<VideoItem>, index: Int): Intent =
            Intent(context, PlayerActivity::class.java)
                .putExtra(EXTRA_VIDEOS, JSONArray(videos.map(::toJson)).toString())
                .putExtra(EXTRA_INDEX, index)

        /**
         * toJson and toItem must use the same keys; toItem reads with getString and getBoolean,
         * which throw on a missing key.
         */
        private fun toJson(v: VideoItem) = JSONObject().put("id", v.id).put("title", v.title).put("thumb", v.thumb)
            .put("playurl", v.playurl).put("description", v.description).put("episode", v.episode)
            .put("categoryId", v.categoryId).put("format", v.format).put("isShort", v.isShort)

        private fun toItem(o: JSONObject) = VideoItem(o.getString("id"), o.getString("title"), o.getString("thumb"),
            o.getString("playurl"), o.getString("description"), o.getString("episode"), o.getString("categoryId"),
            o.getString("format"), o.getBoolean("isShort"))
    }
}

/** Holds the player screen's state and carries out its actions. */
class PlayerPresenter(
    private val activity: PlayerActivity, val graph: AppContainer, item: VideoItem, episodes: List<VideoItem>,
) : PlayerActions() {
    /**
     * Private setters: only the presenter changes the item and the state, and each write
     * recomposes the screen.
     */
    var item by mutableStateOf(item)
        private set
    var state by mutableStateOf(PlayerUiState(episodes = episodes))
        private set
    /**
     * Set by attach; null before a player is attached or after attach(null).
     */
    var player: ExoPlayer? = null
        private set

    /**
     * Every state change goes through update, which replaces state with a modified copy.
     */
    private fun update(f: PlayerUiState.() -> PlayerUiState) { state = state.f() }
    /**
     * interacted also raises interactionKey by one, so each user action produces a distinct state
     * even when the other fields repeat.
     */
    private fun interacted(f: PlayerUiState.() -> PlayerUiState) = update { f().copy(interactionKey = interactionKey + 1) }

    private var favoriteJob: Job? = null

    /** Follows the current item's favourite flag. */
    fun watchFavorite() {
        // Cancelling the previous collector means only the current item's flag flows into state.
        favoriteJob?.cancel()
        favoriteJob = activity.lifecycleScope.launch {
            graph.userRepository.observeFavorite(item.playurl).collect { update { copy(favorited = it) } }
        }
    }

    override fun favorite() = graph.userRepository.toggleFavorite(item.playurl)
    override fun share() { BackgroundTask(activity, item, "session").invoke() }
    override fun back() = activity.finish()
    override fun pictureInPicture() { activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build()) }
    override fun toggleLock() = interacted { copy(locked = !locked) }
    override fun toggleFullscreen() {
        // Toggles by reading the current orientation and requesting the other one; any orientation
        // that isn't landscape counts as portrait.
        val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        activity.requestedOrientation = if (landscape) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
    /** A started video counts toward the free-watch quota. */
    override fun started() = graph.userRepository.update { it.copy(watched = it.watched + 1) }

    /** Access follows the share rules: pending until the share row is read, then canWatch. */
    fun checkAccess() {
        // null marks access as pending until the coroutine below decides it.
        update { copy(accessGranted = null) }
        activity.lifecycleScope.launch {
            // Only the first value of shareRow is used.
            val row = graph.userRepository.shareRow.first()
            val now = graph.userRepository.currentTimeSeconds()
            // Access is granted outright when there is no row or no time; otherwise canWatch
            // decides with the current watch policy.
            val granted = row == null || now == null || canWatch(row, now, graph.repository.watchPolicy.value)
            update { copy(accessGranted = granted) }
        }
    }
    override fun dismissDialog() = update { copy(dialog = null, menuKey = null) }
    override fun accessGranted() = update { copy(accessGranted = true) }
    override fun confirmDialog(value: Any?) = select(value)
    /**
     * A PlaybackQuality changes the player's track limit and the state; a Float sets the speed in
     * state only; any other value just closes the dialog.
     */
    override fun select(value: Any?) {
        if (value is PlaybackQuality) {
            player?.let { it.trackSelectionParameters = quality(it.trackSelectionParameters, value) }
            update { copy(quality = value) }
        } else if (value is Float) {
            update { copy(playbackSpeed = value) }
        }
        dismissDialog()
    }
    override fun openDialog(dialog: PlayerDialogState) = interacted { copy(dialog = dialog, menuKey = dialog) }
    override fun selectTab(index: Int) = interacted { copy(selectedTab = index, panelKey = index) }
    override fun selectEpisode(item: VideoItem) {
        this.item = item
        // Resets progress and shows loading for the new item before its favourite flag and its
        // access are read again.
        update { copy(position = 0L, duration = 0L, loading = true, controlsVisible = true) }
        watchFavorite()
        checkAccess()
    }
    override fun toggleControls() = interacted { copy(controlsVisible = !controlsVisible) }
    override fun hideControls() = update { copy(controlsVisible = false) }
    override fun attach(player: ExoPlayer?) {
        this.player = player
        // Applies the quality already in state to a newly attached player.
        player?.let { it.trackSelectionParameters = quality(it.trackSelectionParameters, state.quality) }
    }
    override fun progress(position: Long, duration: Long, loading: Boolean) {
        // Skips the update when nothing changed, so repeated identical progress calls cause no
        // recomposition.
        if (position != state.position || duration != state.duration || loading != state.loading) {
            update { copy(position = position, duration = duration, loading = loading) }
        }
    }

    /**
     * Caps only the height: e.g. a quality with maxHeight 720 allows any width but at most 720
     * lines.
     */
    private fun quality(p: TrackSelectionParameters, q: PlaybackQuality) =
        p.buildUpon().setMaxVideoSize(Int.MAX_VALUE, q.maxHeight).build()
}
