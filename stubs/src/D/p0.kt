// Adapter: R8 name of material3 TextKt (Text with the default mask as R8 left it).
package D

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

object p0 {
    /** Text(text, modifier, color, ..., textAlign, overflow, softWrap, maxLines, style); [mask] bits mark defaults. */
    @JvmStatic fun b(
        text: String, modifier: T.l_2?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: Any?,
        fontFamily: Any?, letterSpacing: Long, decoration: Any?, textAlign: K0.f_2?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Any?, style: A0.F_2,
        c: Composer, changed: Int, changed1: Int, mask: Int,
    ) = H.x(c) {
        // Font, spacing, line height and minLines are ignored; only Center and Ellipsis carry
        // over.
        Text(
            text, T.mod(modifier), Color(color.toULong()),
            textAlign = if (textAlign?.value == 3) TextAlign.Center else null,
            overflow = if (overflow == 2) TextOverflow.Ellipsis else TextOverflow.Clip,
            softWrap = mask and 0x1000 != 0 || softWrap,
            maxLines = if (mask and 0x2000 != 0) Int.MAX_VALUE else maxLines,
            style = style.s,
        )
    }
}
