// Adapter: class-init read left by the inlined mutableLongStateOf.
package H

object b_2 {
    @JvmField val b: Int = 0
}
