// Adapter: R8 name of kotlin.text.StringsKt (take, isBlank).
package o4

object e_2 {
    @JvmStatic fun B0(s: String, n: Int) = s.take(n)
    @JvmStatic fun l0(s: CharSequence) = s.isBlank()
}
