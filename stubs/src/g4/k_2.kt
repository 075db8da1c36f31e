// Adapter: R8 name of kotlin.jvm.internal.Intrinsics.
package g4

import kotlin.jvm.internal.Intrinsics

object k_2 {
    @JvmStatic fun a(x: Any?, y: Any?) = Intrinsics.areEqual(x, y)
    @JvmStatic fun e(v: Any?, name: String) = Intrinsics.checkNotNullParameter(v, name)
}
