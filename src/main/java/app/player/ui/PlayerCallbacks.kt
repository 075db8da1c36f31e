package app.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import theme.LocalAppColors

/** Mode 0 opens the quality picker, mode 1 the speed picker. */
class ActionsCallback(private val actions: PlayerActions, private val mode: Int) : () -> Any? {
    /**
     * Any mode other than 0 opens the speed picker.
     */
    override fun invoke() = actions.openDialog(if (mode == 0) PlayerDialogState.QUALITY else PlayerDialogState.SPEED)
}

/** Seeks 15 s back, not before 0. */
class SeekBackCallback(private val position: Long, private val onSeek: (Any?) -> Any?) : () -> Any? {
    /**
     * Example: position 10 000 ms seeks to 0, not to -5 000.
     */
    override fun invoke() = onSeek.invoke(maxOf(position - 15_000L, 0L))
}

/** Seeks 15 s forward, not past the duration. */
class SeekForwardCallback(private val position: Long, private val onSeek: (Any?) -> Any?, private val duration: Long) : () -> Any? {
    /**
     * Example: position 50 000 with duration 60 000 seeks to 60 000, not 65 000.
     */
    override fun invoke() = onSeek.invoke(minOf(position + 15_000L, duration))
}

/** Mode 1 selects tab [value]; mode 0 is the sheet offset: the video height [value] px less the sheet's scroll. */
class IndexedCallback(private val target: Any, private val value: Int, private val mode: Int) : () -> Any? {
    /**
     * Any mode other than 1 computes the offset.
     */
    override fun invoke(): Any = if (mode == 1) {
        (target as PlayerActions).selectTab(value)
    } else {
        // Example: value 600 px with 250 px scrolled gives 350. Scrolling past the video gives 0,
        // never a negative value.
        maxOf(value - (target as o.t0_2).s.value, 0)
    }
}

/** Drags on the video scroll the sheet below it. */
class DragCallback(private val sheetState: o.t0_2, private val mode: Int) : (Any?) -> Any? {
    /**
     * Negated so that dragging up, a negative delta, scrolls the sheet forward.
     */
    override fun invoke(p1: Any?): Any = sheetState.s.dispatchRawDelta(-(p1 as Float))
}

/** The slider's track slot. */
@OptIn(ExperimentalMaterial3Api::class)
class SliderTrackContent(private val duration: Long) : (Any?, Composer, Int) -> Unit {
    /**
     * The track is disabled while the duration is unknown or 0.
     */
    override fun invoke(s: Any?, c: Composer, changed: Int) =
        PlayerComposablesKt.SliderTrack(D.j0_2(s as SliderState), duration > 0L, H.q_2.w(c), 0)
}

object SliderParts {
    /** The slider thumb: an accent dot. */
    @OptIn(ExperimentalMaterial3Api::class)
    @JvmField val thumb: @Composable (SliderState) -> Unit = {
        Box(Modifier.size(14.dp).background(LocalAppColors.current.accent, CircleShape))
    }
}

/** Draws the track in [inactive] and its first [fraction] in [active]. */
class TrackDrawer(private val inactive: Long, private val active: Long, private val fraction: Float) : (Any?) -> Any? {
    override fun invoke(p1: Any?) = with(p1 as DrawScope) {
        // Half the height gives fully rounded ends.
        val r = CornerRadius(size.height / 2)
        // Colors arrive as Long and are reinterpreted as Color's packed ULong value.
        drawRoundRect(Color(inactive.toULong()), cornerRadius = r)
        // Drawn over the inactive track. Example: fraction 0.25 on a 200 px track covers 50 px.
        drawRoundRect(Color(active.toULong()), size = Size(size.width * fraction, size.height), cornerRadius = r)
    }
}

/** Reports the video's aspect ratio, whether it plays and the last error message. */
class PlayerStateListener(
    private val aspectRatio: H.g0_2, private val playing: MutableState<Any?>, private val error: MutableState<Any?>,
) : Player.Listener {
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Zero sizes come before the first frame; skipping them avoids dividing by 0.
        if (videoSize.width > 0 && videoSize.height > 0) {
            // Corrects for non-square pixels. Example: 1440x1080 with a ratio of 4/3 gives
            // 1920/1080, about 1.78.
            aspectRatio.floatValue = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
        }
    }
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        playing.value = isPlaying
    }
    override fun onPlayerError(e: PlaybackException) {
        // errorCodeName is used when the exception has no message.
        error.value = e.message ?: e.errorCodeName
    }
    override fun onPlaybackStateChanged(state: Int) {
        // Reaching READY again clears the shown error.
        if (state == Player.STATE_READY) error.value = null
    }
}
