// Adapter: R8 name of ComposableLambda, the type of a @Composable () -> Unit content slot.
package P

import androidx.compose.runtime.Composer

fun interface b_2 : Function2<Composer, Int, Unit>
