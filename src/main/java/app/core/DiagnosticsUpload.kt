/*
 * Loops for as long as the signal channel stays open, turning each wake-up into one blocking pass
 * over the flow files on the diagnostics thread.
 */
package app.core

import app.network.ApiClient
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/** Uploads the flow files in Analytics.logDir through [api] each time Analytics.uploadSignal is posted. */
class DiagnosticsUpload(private val api: ApiClient, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The channel is conflated, so posts made during a pass collapse into one further pass.
        for (signal in Analytics.uploadSignal.channel) {
            val endpoint = api.baseUrl + "/api/diagnostics"
            Analytics.uploadEndpoint = endpoint
            // Sharing Analytics.executor queues the pass behind event writes already submitted.
            withContext(Analytics.executor.asCoroutineDispatcher()) { Analytics.upload(api, endpoint) }
        }
    }
}
