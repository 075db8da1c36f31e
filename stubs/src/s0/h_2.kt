// Adapter: R8 name of a ComposeUiNode setter (Function2<ComposeUiNode, T, Unit>).
package s0

class h_2(@JvmField val f: Function2<*, *, Unit>)
