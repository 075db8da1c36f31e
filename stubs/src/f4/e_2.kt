// Adapter: R8's name for kotlin.jvm.functions.Function2; g is its renamed invoke.
package f4

interface e_2 : Function2<Any?, Any?, Any?> {
    fun g(p1: Any?, p2: Any?): Any? = invoke(p1, p2)
}
