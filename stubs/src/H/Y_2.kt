// Adapter: R8-merged singleton class; p is the structural equality policy.
package H

class Y_2 private constructor() {
    companion object {
        @JvmField val p = Y_2()
        /** Stands for Composer.Empty (see m_2). */
        internal val empty = Y_2()
    }
}
