/*
 * Each class keeps every argument of one composable call, so the call can be made again with a new
 * composer. Every invoke ignores its own flag argument and passes the captured changed value
 * through the same helper. RestartCallback covers two composables, and the public constructor used
 * decides which one it calls.
 */
package app.player.ui

import androidx.compose.runtime.Composer
import app.core.AppContainer
import com.belrovex.app.data.model.VideoItem
import H.q_2.Companion.w

/** Restart lambdas: each calls its composable again with the captured arguments. */
class LabeledActionButtonRestart(
    private val iconRes: Int, private val label: String, private val tint: Long, private val onClick: () -> Any?,
    private val changed: Int, private val mode: Int,
) : (Composer, Int) -> Unit {
    /**
     * The call gets the same icon, label, tint and click handler as the original one.
     */
    override fun invoke(c: Composer, f: Int) =
        PlayerComposablesKt.LabeledActionButton(iconRes, label, tint, onClick, w(c), H.upd(changed))
}

/**
 * The values replayed are those of the composition that created this object, not the current
 * player state.
 */
class ControlsOverlayRestart(
    private val title: String, private val playing: Boolean, private val position: Long, private val duration: Long,
    private val speed: Float, private val quality: PlaybackQuality, private val toggled: Boolean,
    private val actions: PlayerActions, private val onTogglePlay: () -> Any?, private val onSeek: (Any?) -> Any?, private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * toggled fills the overlay's locked slot, which PlayerContent fills from state.locked.
     */
    override fun invoke(c: Composer, f: Int) = PlayerComposablesKt.PlayerControlsOverlay(
        title, playing, position, duration, speed, quality, toggled, actions, onTogglePlay, onSeek, w(c), H.upd(changed))
}

class OverlayIconButtonRestart(
    private val iconRes: Int, private val description: String?, private val onClick: () -> Any?, private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * A null description is passed through unchanged.
     */
    override fun invoke(c: Composer, f: Int) =
        PlayerComposablesKt.OverlayIconButton(iconRes, description, onClick, w(c), H.upd(changed))
}

/** AnimatedControlsVisibility's or SliderTrack's restart. */
class RestartCallback private constructor(
    private val first: Any, private val flag: Boolean, private val changed: Int, private val slider: Boolean,
) : (Composer, Int) -> Unit {
    /**
     * In the overlay form the content goes into first and the visibility into flag, the reverse of
     * this constructor's parameter order.
     */
    constructor(visible: Boolean, content: P.b_2, changed: Int) : this(content, visible, changed, false)
    /**
     * The slider form sets slider to true and stores enabled in flag.
     */
    constructor(sliderState: D.j0_2, enabled: Boolean, changed: Int) : this(sliderState, enabled, changed, true)

    /**
     * The cast of first in each branch matches the constructor that set slider.
     */
    override fun invoke(c: Composer, f: Int) = if (slider) {
        PlayerComposablesKt.SliderTrack(first as D.j0_2, flag, w(c), H.upd(changed))
    } else {
        PlayerComposablesKt.AnimatedControlsVisibility(flag, first as P.b_2, w(c), H.upd(changed))
    }
}

class PlayerDialogRestart(
    private val dialog: PlayerDialogState, private val state: PlayerUiState, private val onConfirm: (Any?) -> Any?,
    private val onSelect: (Any?) -> Any?, private val onDismiss: () -> Any?, private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Both selection callbacks and onDismiss are replayed unchanged.
     */
    override fun invoke(c: Composer, f: Int) =
        PlayerComposablesKt.PlayerDialog(dialog, state, onConfirm, onSelect, onDismiss, w(c), H.upd(changed))
}

class PlayerScreenRestart(
    private val item: VideoItem, private val graph: AppContainer, private val notice: String, private val expanded: Boolean,
    private val state: PlayerUiState, private val actions: PlayerActions, private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * The whole player screen is recomposed with the captured item, graph, notice and state.
     */
    override fun invoke(c: Composer, f: Int) =
        PlayerComposablesKt.PlayerScreen(item, graph, notice, expanded, state, actions, w(c), H.upd(changed))
}
