/*
 * Sets the receiver's accessibility content description to the stored label; the argument must be
 * a SemanticsPropertyReceiver.
 */
package images

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/** Mode 2: announces [label] as the content description. */
class LabelSemantics(private val label: String, private val mode: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?) {
        (p1 as SemanticsPropertyReceiver).contentDescription = label
    }
}
