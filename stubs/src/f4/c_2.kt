// Adapter: R8's name for kotlin.jvm.functions.Function1.
package f4

interface c_2 : Function1<Any?, Any?>
