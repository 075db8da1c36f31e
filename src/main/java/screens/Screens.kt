/*
 * Restart lambdas that re-invoke player composables with their captured arguments;
 * SingleArgRestart picks between two composables by its mode.
 */
package screens

import androidx.compose.runtime.Composer
import app.player.ui.PlayerComposablesKt
import com.belrovex.app.data.model.PlayerAd

/** Mode 6: BannerAd's restart. */
class ItemCallback(private val changed: Int, private val mode: Int, private val ad: Any, private val onBannerClick: Any) :
    (Composer, Int) -> Unit {
    override fun invoke(c: Composer, f: Int) =
        PlayerComposablesKt.BannerAd(ad as PlayerAd, onBannerClick as (Any?) -> Any?, H.q_2.w(c), H.upd(changed))
}

/** Mode 4: LoadingDots' restart; mode 3: BackTopBar's. */
class SingleArgRestart(private val arg: Any, private val changed: Int, private val mode: Int) : (Composer, Int) -> Unit {
    /**
     * Any mode other than 4 takes the BackTopBar branch, so arg must then be a function.
     */
    override fun invoke(c: Composer, f: Int) = if (mode == 4) {
        PlayerComposablesKt.LoadingDots(arg as T.l_2, H.q_2.w(c), H.upd(changed))
    } else {
        PlayerComposablesKt.BackTopBar(arg as () -> Any?, H.q_2.w(c), H.upd(changed))
    }
}
