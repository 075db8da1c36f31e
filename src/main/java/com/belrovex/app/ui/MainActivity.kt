/*
 * Hosts the app's two bottom tabs in Compose: the feed with its announcement, and the shorts
 * pager, with the update prompt above both. The FeedPresenter is created in onCreate on the
 * activity's lifecycleScope and started before the content is set, so its loads end with the
 * activity. The screen collects the presenter's flows and the repository's player ad, and passes
 * presenter methods to the composables as callbacks.
 */
package com.belrovex.app.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import app.core.AppContainer
import app.presenter.UpdatePrompt
import app.ui.compose.AnnouncementCard
import app.ui.compose.FeedContent
import app.ui.compose.ShortsScreen
import app.ui.compose.VideoFeedRow
import com.belrovex.app.BelroVexApp
import com.belrovex.app.ui.player.PlayerActivity
import theme.AppTheme
import theme.Dimens
import theme.LocalAppColors

/** The launcher: the home feed tab and the shorts tab. */
class MainActivity : ComponentActivity() {
    lateinit var presenter: FeedPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val graph = (application as BelroVexApp).getGraph()
        presenter = FeedPresenter(graph, lifecycleScope)
        presenter.start()
        setContent { AppTheme { MainScreen(graph, presenter) } }
    }

    @Composable
    private fun MainScreen(graph: AppContainer, p: FeedPresenter) {
        val colors = LocalAppColors.current
        // Selected bottom tab, 0 for the feed and 1 for the shorts; rememberSaveable keeps it
        // across recreation.
        val tab = rememberSaveable { mutableIntStateOf(0) }
        val feed by p.feed.collectAsState()
        val promotions by p.promotions.collectAsState()
        val announcement by p.announcement.collectAsState()
        val shorts by p.shorts.collectAsState()
        val ad by graph.repository.playerAd.collectAsState()
        Column(Modifier.fillMaxSize().background(colors.background).statusBarsPadding()) {
            CompositionLocalProvider(LocalContentColor provides colors.textPrimary) { UpdatePrompt(graph) }
            Box(Modifier.weight(1f)) {
                if (tab.intValue == 0) {
                    Column {
                        AnnouncementCard(announcement, p::dismissAnnouncement, Modifier)
                        // ensurePage fills two callback slots; the feed's banner interval comes
                        // from the player ad config.
                        FeedContent(feed, promotions, ad.feedBannerEvery, p::ensurePage, p::ensurePage, p::loadMore,
                            p::retry, p::refresh, { video, _ ->
                                val page = feed.tabs.indices.firstOrNull { i ->
                                    feed.pageAt(i).items.any { it is VideoFeedRow && it.video == video } } ?: 0
                                // The tapped video's tab is found by searching every page, with
                                // page 0 as the fallback; that page's videos, with non-video rows
                                // filtered out, become the player's episode list, opened at the
                                // tapped video's index.
                                val videos = feed.pageAt(page).items.filterIsInstance<VideoFeedRow>().map { it.video }
                                startActivity(PlayerActivity.intent(this@MainActivity, videos, videos.indexOf(video)))
                            })
                    }
                } else {
                    ShortsScreen(shorts, graph, {}, { index, _ ->
                        p.shorts.value = p.shorts.value.copy(currentIndex = index)
                        // Each settled short adds one to watched, the same counter the player
                        // increments when a video starts.
                        graph.userRepository.update { it.copy(watched = it.watched + 1) }
                    }, { graph.shareLauncher.share(this@MainActivity, "short", it, "short") },
                        { graph.userRepository.toggleFavorite(it.playurl) }, p::loadShorts, p::loadShorts)
                }
            }
            Row(Modifier.fillMaxWidth().height(Dimens.actionBarHeight), Arrangement.SpaceEvenly, Alignment.CenterVertically) {
                // A label's index is the value stored in tab, so the first label selects the feed.
                listOf("\u9996\u9875", "\u77ed\u89c6\u9891").forEachIndexed { i, label ->
                    Text(label, Modifier.clickable { tab.intValue = i }.padding(horizontal = 24.dp, vertical = 12.dp),
                        color = if (tab.intValue == i) colors.accent else colors.textSecondary)
                }
            }
        }
    }
}
