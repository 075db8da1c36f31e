// Adapter: R8 name of androidx.lifecycle.LifecycleOwner.
package androidx.lifecycle

data class t_2(@JvmField val o: LifecycleOwner) : LifecycleOwner by o
