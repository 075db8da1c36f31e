// Adapter: R8 name of ComposeUiNode.Constructor (the node factory).
package s0

class n_2(private val f: () -> Any?) : () -> Any? {
    override fun invoke() = f()
}
