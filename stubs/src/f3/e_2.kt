// Adapter: R8 name of kotlin.ranges.RangesKt (coerceIn, coerceAtLeast 0).
package f3

object e_2 {
    @JvmStatic fun m(v: Float, min: Float, max: Float) = v.coerceIn(min, max)
    @JvmStatic fun i(v: Long) = v.coerceAtLeast(0L)
}
