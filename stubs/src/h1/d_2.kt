// Adapter: R8 bag h1.d; A is Guava's package-private MathPreconditions.checkNonNegative(role, long).
package h1

object d_2 {
    @JvmStatic
    fun A(role: String, x: Long): Long {
        if (x < 0) throw IllegalArgumentException("$role ($x) must be >= 0")
        return x
    }
}
