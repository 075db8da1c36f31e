package app.player.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.core.AppContainer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.delay

/** Applies the requested playback speed to the player. */
class SpeedEffect(private val player: ExoPlayer?, private val state: PlayerUiState, c: Continuation<*>?) : suspend (Any?) -> Unit {
    override suspend fun invoke(receiver: Any?) {
        // With no player, the requested speed is not applied.
        player?.setPlaybackSpeed(state.playbackSpeed)
    }
}

/** Hands the player to the actions and reports its position, duration and buffering twice a second. */
class PlayerActionsEffect(private val player: ExoPlayer?, private val actions: State<*>, c: Continuation<*>?) : suspend (Any?) -> Unit {
    override suspend fun invoke(receiver: Any?) {
        (actions.value as PlayerActions).attach(player)
        if (player == null) return
        while (true) {
            // IDLE and BUFFERING both count as loading. The duration is negative until known,
            // hence the clamp to 0 below.
            val state = player.playbackState
            (actions.value as PlayerActions).progress(player.currentPosition, maxOf(player.duration, 0L),
                state == Player.STATE_IDLE || state == Player.STATE_BUFFERING)
            // Two samples a second. The loop ends only when the coroutine is cancelled.
            delay(500)
        }
    }
}

/** Hides the controls 3 s after the last interaction while playing with no dialog open. */
class AutoHideEffect(
    private val state: PlayerUiState, private val actions: PlayerActions, private val playing: MutableState<*>, c: Continuation<*>?,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(receiver: Any?) {
        // The condition is read once. A later interaction delays hiding only if this effect is
        // launched again.
        if (state.controlsVisible && playing.value == true && state.dialog == null) {
            delay(3000)
            actions.hideControls()
        }
    }
}

/**
 * While the splash shows: marks it shown for this session and counts [countdown] down once a
 * second while [owner] is started; at 0 the splash is skipped, which lets playback start.
 */
class SplashAdEffect(
    private val showSplash: Boolean, private val owner: LifecycleOwner, private val graph: AppContainer,
    private val countdown: H.h0_2, private val adSkipped: MutableState<Any?>, c: Continuation<*>?,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(receiver: Any?) {
        if (!showSplash) return
        // Set before the countdown, so leaving during the splash still counts as shown.
        graph.splashAdShown = true
        // The countdown pauses while below STARTED and resumes from the remaining value.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            while (countdown.intValue > 0) {
                delay(1000)
                countdown.intValue -= 1
            }
            // Reached at once if countdown is already 0.
            adSkipped.value = true
        }
    }
}

/** A horizontal swipe on the detail panel switches between the info (right) and episode (left) tabs. */
class DetailPanelGestures(private val actions: PlayerActions, c: Continuation<*>?) : suspend (Any?) -> Unit {
    override suspend fun invoke(receiver: Any?) {
        // Reset at each drag start. Switching needs a net drag of more than 80 px; less keeps the
        // current tab.
        var total = 0f
        (receiver as PointerInputScope).detectHorizontalDragGestures(
            onDragStart = { total = 0f },
            onDragEnd = { if (total < -80f) actions.selectTab(1) else if (total > 80f) actions.selectTab(0) },
        ) { _, delta -> total += delta }
    }
}
