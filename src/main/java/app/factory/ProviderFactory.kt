package app.factory

import androidx.compose.runtime.mutableStateOf
import app.network.HttpClients
import okhttp3.OkHttpClient

/** The app's argument-free initializers, picked by [id]: 0 a new OkHttp client, 2 the shared one, 10 the "splash skipped or finished for this video" flag. */
class ProviderFactory(private val id: Int) : () -> Any? {
    /**
     * Id 0 builds a fresh client on each call, and 2 returns the one shared client. Any other id
     * gives the flag.
     */
    override fun invoke(): Any? = when (id) {
        0 -> OkHttpClient()
        2 -> HttpClients.client
        else -> H.d0_2(mutableStateOf(false))
    }
}
