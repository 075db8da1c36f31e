// Adapter: R8 name of kotlinx.coroutines.CoroutineScope.
package v4

import kotlinx.coroutines.CoroutineScope

class c_2(s: CoroutineScope) : CoroutineScope by s
