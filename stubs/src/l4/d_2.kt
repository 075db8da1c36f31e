// Adapter: R8 name of kotlin.ranges.ClosedFloatRange; a and b are start and endInclusive.
package l4

class d_2(@JvmField val a: Float, @JvmField val b: Float)
