// Adapter: R8 name of the boxed androidx.compose.ui.unit.Dp; k is its value.
package L0

class e_2(@JvmField val k: Float) : Comparable<e_2> {
    override fun compareTo(other: e_2) = k.compareTo(other.k)
}
