/*
 * Two function objects for player overlays. One re-invokes PlaybackControls with its captured
 * arguments. The other builds an integer state seeded from the countdown seconds of the PlayerAd
 * held in a State.
 */
package overlay

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import app.player.ui.PlayerActions
import app.player.ui.PlayerComposablesKt
import com.belrovex.app.data.model.PlayerAd

/** PlaybackControls' restart. */
class ActionBarRestart(
    private val actions: PlayerActions, private val favorited: Boolean, private val modifier: T.l_2, private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(c: Composer, f: Int) =
        PlayerComposablesKt.PlaybackControls(actions, favorited, modifier, H.q_2.w(c), H.upd(changed))
}

/** Mode 11: the splash countdown state, starting at the ad's countdown seconds. */
class StateInitializer(private val state: Any, private val mode: Int) : () -> Any? {
    /**
     * Throws ClassCastException unless the state's value is a PlayerAd; the countdown is read when
     * invoked.
     */
    override fun invoke(): Any = H.h0_2(mutableIntStateOf(((state as State<*>).value as PlayerAd).countdownSeconds))
}
