/*
 * Function objects for the player screen, centred on a DisposableEffect body that ties an
 * ExoPlayer to a LifecycleOwner's start and stop. The binder publishes the player in a shared
 * MutableState on start and clears it on stop. PlayWhenReadyEffect acts only while that state is
 * non-null. The position saved on stop is reused by the next start, so playback resumes where it
 * left off.
 */
package playback

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.core.AppContainer
import app.player.ui.PlayerActions
import app.player.ui.PlayerComposablesKt
import app.player.ui.PlayerStateListener
import app.player.ui.PlayerUiState
import com.belrovex.app.data.model.VideoItem
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Mode 3: the AnimatedVisibility content, calling [content]. */
class ContentLambda(private val mode: Int, private val content: P.b_2) : (Any?, Composer, Int) -> Unit {
    /**
     * Ignores the scope and the changed flags, and always passes 0 as the changed value to
     * content.
     */
    override fun invoke(scope: Any?, c: Composer, changed: Int) = content.invoke(c, 0)
}

/** DetailPanel's restart. */
class DetailPanelRestart(
    private val item: VideoItem, private val state: PlayerUiState, private val actions: PlayerActions,
    private val modifier: T.l_2, private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(c: Composer, f: Int) =
        PlayerComposablesKt.DetailPanel(item, state, actions, modifier, H.q_2.w(c), H.upd(changed))
}

/** Applies the play-when-ready decision to the player once it exists. */
class PlayWhenReadyEffect(
    private val playerState: MutableState<*>, private val playWhenReady: Boolean, private val loading: MutableState<*>,
    continuation: Continuation<*>?,
) : suspend (Any?) -> Unit {
    /**
     * Does nothing when no player is published, as before the first ON_START or after stop.
     */
    override suspend fun invoke(receiver: Any?) {
        (playerState.value as ExoPlayer?)?.playWhenReady = playWhenReady
    }
}

/**
 * Holds the player between ON_START and ON_STOP of [owner]: builds it for [item] at the saved
 * position, publishes it in [playerState], tracks loading, completion and the first start, and
 * saves the position and releases it on stop or dispose.
 */
class PlayerLifecycleBinder(
    private val owner: LifecycleOwner, private val context: Context, private val scope: CoroutineScope,
    private val playerState: MutableState<Any?>, private val graph: AppContainer, private val item: VideoItem,
    private val completed: MutableState<Any?>, private val savedPosition: MutableLongState,
    private val listener: State<*>, private val onStarted: State<*>, private val playWhenReady: State<*>,
    private val loading: MutableState<Any?>,
) : (Any?) -> Any? {
    /**
     * Set on the first transition to playing, so onStarted fires at most once per binder, even
     * across a stop and a restart.
     */
    private var started = false

    private val tracker = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            // Loading is true for idle and buffering, and false for ready and ended.
            loading.value = state == Player.STATE_IDLE || state == Player.STATE_BUFFERING
            if (state == Player.STATE_ENDED) completed.value = true
        }
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying && !started) {
                started = true
                (onStarted.value as () -> Any?).invoke()
            }
        }
    }

    private fun start() {
        // Guards against a second ON_START building a duplicate player while one is published.
        if (playerState.value != null) return
        val player = ExoPlayer.Builder(context).build()
        player.setMediaItem(MediaItem.fromUri(item.playurl))
        // Seeking before prepare makes loading begin at the position an earlier stop saved.
        player.seekTo(savedPosition.longValue)
        player.addListener(listener.value as Player.Listener)
        player.addListener(tracker)
        // Reads the flag's current value at build time.
        player.playWhenReady = playWhenReady.value as Boolean
        player.prepare()
        playerState.value = player
    }

    private fun stop() {
        // Returns quietly when nothing is published, so an ON_STOP followed by dispose releases
        // the player only once.
        val player = playerState.value as ExoPlayer? ?: return
        savedPosition.longValue = player.currentPosition
        // Cleared before release, so no reader of the state is handed a released player.
        playerState.value = null
        player.release()
    }

    override fun invoke(p1: Any?): DisposableEffectResult {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) start() else if (event == Lifecycle.Event.ON_STOP) stop()
        }
        owner.lifecycle.addObserver(observer)
        // Disposal removes the observer first, so no later lifecycle event can rebuild the player,
        // and then saves the position and releases.
        return (p1 as DisposableEffectScope).onDispose {
            owner.lifecycle.removeObserver(observer)
            stop()
        }
    }
}
