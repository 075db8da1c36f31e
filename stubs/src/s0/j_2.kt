// Adapter: R8 name of ComposeUiNode; i is its companion (read only for class init).
package s0

object j_2 {
    @JvmField val i: Any = i_2
}
