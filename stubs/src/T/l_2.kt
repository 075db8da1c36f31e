// Adapter: R8 name of androidx.compose.ui.Modifier; e() is then().
package T

import androidx.compose.ui.Modifier

open class l_2(@JvmField val m: Modifier) : Modifier by m {
    fun e(other: Modifier): l_2 = l_2(m.then(H.u(other) as Modifier))
    override fun equals(other: Any?) = other is l_2 && other.m == m
    override fun hashCode() = m.hashCode()
}

/** The real modifier behind [v]. */
fun mod(v: Modifier?): Modifier = (v as? l_2)?.m ?: v ?: Modifier
