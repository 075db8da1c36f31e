// Adapter: R8 bag i4.a; p is Coil's DecodeUtils.computeSizeMultiplier.
package i4

import coil.decode.DecodeUtils
import coil.size.Scale

object a_2 {
    @JvmStatic
    fun p(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int, scale: Scale): Double =
        DecodeUtils.computeSizeMultiplier(srcWidth, srcHeight, dstWidth, dstHeight, scale)
}
