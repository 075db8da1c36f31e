// Adapter: R8 bag f3.g; d is Coil's internal Dimension.toPx(scale).
package f3

import coil.size.Dimension
import coil.size.Scale
import coil.size.pxOrElse

object g_2 {
    @JvmStatic
    fun d(dimension: Dimension, scale: Scale): Int =
        dimension.pxOrElse { if (scale == Scale.FILL) Int.MIN_VALUE else Int.MAX_VALUE }
}
