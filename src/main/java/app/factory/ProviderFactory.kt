package app.factory

import androidx.compose.runtime.mutableStateOf

/** Mode 10: the "splash skipped or finished for this video" flag. */
class ProviderFactory(private val mode: Int) : f4.a_2 {
    override fun invoke(): Any = H.d0_2(mutableStateOf(false))
}
