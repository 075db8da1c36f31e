/*
 * Re-invokes SelectableText on the given composer with the captured text, selection flag, click
 * handler and changed flags.
 */
package widgets

import androidx.compose.runtime.Composer
import app.player.ui.PlayerComposablesKt

/** Mode 1: SelectableText's restart. */
class TextButtonRestart(
    private val text: String, private val selected: Boolean, private val onClick: () -> Any?, private val changed: Int, private val mode: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(c: Composer, f: Int) =
        PlayerComposablesKt.SelectableText(text, selected, onClick, H.q_2.w(c), H.upd(changed))
}
