// Adapter: R8 name of Composer.Companion; a stands for Composer.Empty as q_2.G() returns it.
package H

object m_2 {
    @JvmField val a: Y_2 = Y_2.empty
}
