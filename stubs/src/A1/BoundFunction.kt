// Adapter: R8 lambda group; kind 12 is Coil's `eventListenerFactory { listener }` made by eventListener(listener).
package A1

import app.factory.Config
import coil.EventListener
import coil.request.ImageRequest

class BoundFunction(kind: Int, private val captured: Any?) : Config {
    override fun create(request: ImageRequest) = captured as EventListener
}
