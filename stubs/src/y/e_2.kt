// Adapter: R8 name of RoundedCornerShapeKt (RoundedCornerShape(dp); a is CircleShape).
package y

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

object e_2 {
    @JvmField val a: Shape = CircleShape
    @JvmStatic fun a(radius: Float): Shape = RoundedCornerShape(radius.dp)
}
