// Adapter: class-init read left by the inlined Modifier.pointerInput.
package m0

object y_2 {
    @JvmField val a = i_2()
}
