package core

import androidx.compose.runtime.mutableStateOf
import app.core.AppContainer
import app.player.ui.PlayerActions
import com.belrovex.app.data.model.VideoItem

/** Mode 8: the banner click with its ad; mode 9: opens the tapped episode. */
class ActionsItemCallback(private val target: Any, private val mode: Int, private val item: Any) : () -> Any? {
    /**
     * Any mode other than 8 is treated as an episode tap, so item must then be a VideoItem.
     */
    override fun invoke(): Any? = if (mode == 8) {
        (target as (Any?) -> Any?).invoke(item)
    } else {
        (target as PlayerActions).selectEpisode(item as VideoItem)
    }
}

/** Mode 2: whether the once-per-session splash ad was already shown. */
class ContainerStateFactory(private val graph: AppContainer, private val mode: Int) : () -> Any? {
    /**
     * mode is not read; graph.splashAdShown is read once, when invoked.
     */
    override fun invoke(): Any = H.d0_2(mutableStateOf(graph.splashAdShown))
}
