// Adapter: R8's coil.size.Size (a = width, b = height, c = Size.ORIGINAL).
package d3

import coil.size.Dimension
import coil.size.Size

data class g_2(val size: Size) {
    val a: Dimension get() = size.width
    val b: Dimension get() = size.height

    companion object {
        @JvmField
        val c = g_2(Size.ORIGINAL)
    }
}
