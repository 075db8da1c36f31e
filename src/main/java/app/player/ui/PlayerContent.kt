/*
 * Builds the player body from values captured when the lambda was made. Body picks between a
 * full-screen video and a column with the video above a scrolling sheet. Video layers the surface
 * with one of three overlay groups, chosen in priority order: the splash ad, then the error, then
 * the loading dots and controls. The state holders are read during composition, so a change to the
 * error, the playing flag or the countdown recomposes the overlay. Every tap goes through
 * PlayerActions.
 */
package app.player.ui

import android.content.Context
import android.view.TextureView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import app.ui.compose.openUrl
import com.belrovex.app.R
import com.belrovex.app.data.model.PlayerAd
import com.belrovex.app.data.model.VideoItem
import images.NetworkImage
import kotlinx.coroutines.CoroutineScope
import theme.AppColors

/**
 * The player's body inside BoxWithConstraints: the video with its controls, splash, loading and
 * error layers; below it (unless [fillScreen]) the scrollable sheet with the action bar, banner ad
 * and detail panel.
 */
class PlayerContent(
    private val fillScreen: Boolean, private val panelFraction: Float, private val videoHeightDp: Float,
    private val sheetState: o.t0_2, private val actions: PlayerActions, private val state: PlayerUiState,
    private val sheetOffset: State<*>, private val bannerAd: PlayerAd?, private val item: VideoItem,
    private val context: Context, private val colors: AppColors, private val exoPlayer: ExoPlayer?,
    private val draggableState: p.u0, private val playWhenReady: Boolean, private val contentScope: CoroutineScope,
    private val showSplash: Boolean, private val expanded: Boolean, private val splashAd: PlayerAd?,
    private val playingState: MutableState<*>, private val errorState: MutableState<*>, private val countdown: H.h0_2,
) : (Any?, Composer, Int) -> Unit {
    /**
     * The receiver scope is not read; everything Body draws comes from the constructor fields.
     */
    override fun invoke(scope: Any?, c: Composer, changed: Int) = H.x(c) { Body() }

    @Composable
    private fun Body() {
        // In full-screen mode the action bar, banner and detail panel are not composed at all, so
        // there is nothing below the video to scroll.
        if (fillScreen) {
            Video(Modifier.fillMaxSize())
        } else {
            Column(Modifier.fillMaxSize()) {
                // The video has a fixed height, and its vertical drags go to draggableState rather
                // than to the sheet's own scroll.
                Video(Modifier.fillMaxWidth().height(videoHeightDp.dp).draggable(draggableState, Orientation.Vertical))
                // weight(1f) gives the sheet all the height left under the video, and its scroll
                // comes from sheetState.
                Column(Modifier.weight(1f).verticalScroll(sheetState.s)) {
                    val c = H.q_2.w(currentComposer)
                    // The action bar shows PlayerUiState.favorited, and its taps go to actions.
                    PlayerComposablesKt.PlaybackControls(actions, state.favorited, T.i_2.a, c, 0)
                    if (bannerAd != null) {
                        // The click casts its argument back to PlayerAd, so BannerAd must hand the
                        // ad itself to the callback.
                        PlayerComposablesKt.BannerAd(bannerAd, { openUrl(context, (it as PlayerAd).bannerLink) }, c, 0)
                    }
                    // The detail panel comes last, at the bottom of the scrolling column.
                    PlayerComposablesKt.DetailPanel(item, state, actions, T.i_2.a, c, 0)
                }
            }
        }
    }

    @Composable
    private fun Video(modifier: Modifier) {
        // A tap anywhere on the black box toggles the controls through actions.
        Box(modifier.background(Color.Black).clickable { actions.toggleControls() }) {
            // The factory creates the TextureView, and the update block hands it to the player;
            // while exoPlayer is null the surface stays empty.
            AndroidView({ TextureView(it) }, Modifier.fillMaxSize()) { exoPlayer?.setVideoTextureView(it) }
            val c = H.q_2.w(currentComposer)
            // Reading the error once into a local means the branch test and the shown text use the
            // same value, and reading it here subscribes this scope to error changes.
            val error = errorState.value
            // Both conditions are needed: showSplash without a splashAd falls through to the error
            // or the controls. A showing splash hides the error as well as the controls.
            if (showSplash && splashAd != null) {
                NetworkImage(splashAd.splashImage, null,
                    Modifier.fillMaxSize().clickable { openUrl(context, splashAd.splashLink) }, ContentScale.Crop)
                // The label is the ad badge, a space and the seconds left. For example, a
                // countdown of 3 shows the badge followed by " 3", and SplashAdEffect lowers that
                // value once a second.
                Text(stringResource(R.string.ad_badge) + " " + countdown.intValue, Modifier.align(Alignment.TopEnd).padding(12.dp),
                    color = Color.White)
                // The back bar sits over the splash so the screen can be left before the countdown
                // ends.
                PlayerComposablesKt.BackTopBar(actions.onBack, c, 0)
            } else if (error != null) {
                // Any non-null error is shown through toString, centred over the black surface.
                Text(error.toString(), Modifier.align(Alignment.Center).padding(24.dp), color = Color.White)
                // The back bar is shown with the error too, since the controls overlay is not
                // composed in this branch.
                PlayerComposablesKt.BackTopBar(actions.onBack, c, 0)
            } else {
                // The dots show only while playback is wanted and the state reports loading.
                if (playWhenReady && state.loading) {
                    PlayerComposablesKt.LoadingDots(T.l_2(Modifier.align(Alignment.Center)), c, 0)
                }
                // playingState is compared with true, so null or any non-Boolean value counts as
                // not playing. The play toggle checks isPlaying at tap time rather than the
                // captured flag. The seek callback casts its value to Long.
                PlayerComposablesKt.AnimatedControlsVisibility(state.controlsVisible, P.b_2 { pc, _ ->
                    PlayerComposablesKt.PlayerControlsOverlay(item.title, playingState.value == true, state.position,
                        state.duration, state.playbackSpeed, state.quality, state.locked, actions,
                        { exoPlayer?.run { if (isPlaying) pause() else play() } },
                        { exoPlayer?.seekTo(it as Long) }, H.q_2.w(pc), 0)
                }, c, 0)
            }
        }
    }
}

/** The picker dialog's card: one row per quality or speed; a tap selects it. */
class PlayerDialogContent(
    private val colors: AppColors, private val dialog: PlayerDialogState, private val state: PlayerUiState,
    private val onConfirm: (Any?) -> Any?, private val onSelect: (Any?) -> Any?,
) : (Composer, Int) -> Unit {
    override fun invoke(c: Composer, changed: Int) = H.x(c) {
        // Any dialog other than QUALITY falls through to the speed list.
        Column(Modifier.fillMaxWidth().background(colors.background).padding(vertical = 8.dp)) {
            val q = H.q_2.w(currentComposer)
            if (dialog == PlayerDialogState.QUALITY) {
                for (quality in PlaybackQuality.entries) {
                    // A row is marked when it equals state.quality, and a tap passes the enum
                    // value itself to onSelect.
                    PlayerComposablesKt.SelectableText(stringResource(quality.labelRes), quality == state.quality,
                        { onSelect.invoke(quality) }, q, 0)
                }
            } else {
                for (speed in SPEEDS) {
                    // The label is the float's default text plus "x": 0.5f shows 0.5x and 1.0f
                    // shows 1.0x. Selection uses exact float equality, so a speed that is not in
                    // SPEEDS marks no row.
                    PlayerComposablesKt.SelectableText("${speed}x", speed == state.playbackSpeed, { onSelect.invoke(speed) }, q, 0)
                }
            }
        }
    }
}

/**
 * The offered rates in ascending order. Both the picker rows and their selection check depend on
 * these exact float values.
 */
internal val SPEEDS = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
