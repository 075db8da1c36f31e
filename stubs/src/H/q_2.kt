// Adapter: R8 name of androidx.compose.runtime.Composer as PlayerComposablesKt calls it; wraps the real composer.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "SEALED_INHERITOR_IN_DIFFERENT_MODULE", "SEALED_INHERITOR_IN_DIFFERENT_PACKAGE")
@file:OptIn(InternalComposeApi::class)
package H

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.InternalComposeApi

/** Wraps [c]; fields [O] (inserting) and [P_3] (compoundKeyHash) follow it after every call. */
class q_2(@JvmField val c: Composer) : Composer by c {
    @JvmField var O: Boolean = c.inserting
    @JvmField var P_3: Int = c.compoundKeyHash
    /**
     * Only calls through s refresh O and P_3; delegated calls leave them stale.
     */
    private fun <T> s(v: T): T { O = c.inserting; P_3 = c.compoundKeyHash; return v }
    fun S(key: Int): q_2 { c.startRestartGroup(key); return s(this) }
    fun f(v: Any?): Boolean = c.changed(v)
    fun g(v: Boolean): Boolean = c.changed(v)
    fun e(v: Long): Boolean = c.changed(v)
    fun c(v: Float): Boolean = c.changed(v)
    fun d(v: Int): Boolean = c.changed(v)
    fun h(v: Any?): Boolean = c.changedInstance(v)
    fun x(): Boolean = c.skipping
    fun L() = s(c.skipToGroupEnd())
    fun k(local: Any): Any? =
        if (local is W0_2) local.map(c.consume(local.l)) else c.consume(local as CompositionLocal<Any?>)
    fun m(): o0_2 = o0_2(c.currentCompositionLocalMap)
    fun U() = s(c.startReusableNode())
    fun l(factory: Function0<*>) = s(c.createNode(factory as () -> Any?))
    fun d0() = s(c.useNode())
    fun G(): Any? = c.rememberedValue().let { if (it === Composer.Empty) m_2.a else it }
    fun a0(v: Any?) = c.updateRememberedValue(v)
    fun Q(key: Int) = s(c.startReplaceGroup(key))
    fun p(node: Boolean) = s(if (node) c.endNode() else c.endReplaceGroup())
    fun r(): u0? {
        val scope = c.endRestartGroup()
        s(0)
        if (scope == null) return null
        val u = u0()
        // Restarts do nothing while u.d is null.
        scope.updateScope { nc, ch -> u.d?.invoke(nc, ch) }
        return u
    }

    companion object {
        /** The wrapper of [c], made once per call. */
        @JvmStatic fun w(c: Composer): q_2 = c as? q_2 ?: q_2(c)
    }
}

/** Runs a composable [block] with composer [c] from non-composable code (as the runtime's invokeComposable). */
fun <R> x(c: Composer, block: @Composable () -> R): R = (block as Function2<Composer, Int, R>).invoke(c, 1)

/** The real value behind an adapter wrapper. */
fun u(v: Any?): Any? = when (v) {
    is T.l_2 -> v.m
    is o0_2 -> v.m
    else -> v
}
