// Adapter: R8-merged facade of Canvas, collectAsStateWithLifecycle and the app's UnlockDialog.
@file:Suppress("UNCHECKED_CAST")
package f3

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow

object i_2 {
    @JvmStatic fun L(flow: StateFlow<*>, c: Composer) = H.d0_2(H.x(c) { flow.collectAsStateWithLifecycle() })
    @JvmStatic fun a(modifier: T.l_2, onDraw: Function1<*, *>, c: Composer, changed: Int) =
        H.x(c) { Canvas(modifier.m) { (onDraw as Function1<DrawScope, Any?>).invoke(this) } }
    @JvmStatic fun l(graph: app.core.AppContainer, scope: String, onUnlocked: Function0<*>, onCancel: Function0<*>, c: Composer, changed: Int) =
        H.x(c) { app.ui.compose.UnlockDialog(graph, scope, { onUnlocked.invoke() }, { onCancel.invoke() }) }
}
