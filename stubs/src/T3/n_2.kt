// Adapter: R8 name of kotlin.collections.CollectionsKt (listOf, throwIndexOverflow).
package T3

object n_2 {
    @JvmStatic fun f0(items: Array<Any?>): List<Any?> = items.asList()
    @JvmStatic fun k0(): Unit = throw ArithmeticException("Index overflow has happened.")
}
