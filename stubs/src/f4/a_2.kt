// Adapter: R8 name of kotlin.jvm.functions.Function0.
package f4

interface a_2 : () -> Any?
