// Adapter: R8 name of kotlin.jvm.functions.Function1.
package f4

interface c_2 : (Any?) -> Any?
