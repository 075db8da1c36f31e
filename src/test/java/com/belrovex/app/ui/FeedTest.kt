/*
 * Runs Robolectric UI tests of the main feed against the local `Backend` HTTP server. Each test
 * gets a fresh server, launches the main screen through `Screen`, and waits with `expect` until
 * the presenter's feed state and the rendered texts agree. `feed` re-reads the presenter's current
 * state on every call, and `videos` pulls just the video rows of one tab's page. The server is
 * closed after each test.
 */
package com.belrovex.app.ui

import android.content.Intent
import app.ui.compose.VideoFeedRow
import com.belrovex.app.ui.player.PlayerActivity
import host.Backend
import host.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    /**
     * JUnit builds a new instance per test, so every test has its own server, started before the
     * screen launches.
     */
    private val backend = Backend().start()
    private lateinit var screen: Screen
    /**
     * A getter, so `expect` lambdas see the latest state on each poll; the cast fails if the
     * launched activity is not `MainActivity`.
     */
    private val feed get() = (screen.activity as MainActivity).presenter.feed.value
    /**
     * Drops non-video rows, such as banners, and keeps the page's order.
     */
    private fun videos(tab: Int) = feed.pageAt(tab).items.filterIsInstance<VideoFeedRow>().map { it.video }

    @After fun stop() = backend.close()

    private fun launch() {
        screen = Screen.launch()
        // Waits for both the data and its rendering: the first video's title must be on screen.
        screen.expect { videos(0).isNotEmpty() && screen.has(videos(0)[0].title) }
    }

    @Test fun launcherShowsChannelTabsAndFirstTabVideos() {
        launch()
        assertTrue(listOf("推荐", "短剧", "喜剧", "纪录片").all(screen::has))
        // The first page holds exactly 4 videos before any scrolling.
        assertEquals(4, videos(0).size)
    }

    @Test fun anotherTabLoadsItsOwnPage() {
        launch()
        screen.tap("纪录片")
        // Tab index 3 is the fourth tab, the one just tapped.
        screen.expect { videos(3).isNotEmpty() && screen.has("长江之源 下") }
        // Every video on that page carries the `"docs"` category, so the tab loaded its own
        // category rather than reusing tab 0.
        assertEquals(setOf("docs"), videos(3).map { it.categoryId }.toSet())
    }

    @Test fun reachingTheEndLoadsTheNextPage() {
        launch()
        // Settling first makes the size check below see the first page only, before any scroll has
        // run.
        screen.settle()
        assertEquals(4, videos(0).size)
        // Scrolling to row 5, beyond the four loaded videos, is what should trigger the next page.
        screen.scrollTo(5)
        screen.expect { videos(0).size > 4 }
    }

    /**
     * A very tall screen lets every row compose at once, so `texts()` sees the whole list.
     */
    @Test @Config(qualifiers = "w360dp-h4000dp")
    fun aBannerFollowsEveryFeedBannerEveryVideos() {
        launch()
        screen.expect { videos(0).size == 12 && screen.has("没有更多了") }
        val titles = videos(0).map { it.title }
        // Keeps only video titles and the banner label, in screen order.
        val all = screen.texts().filter { it in titles || it == "新剧上线" }
        // Collapses runs of the same text, so a label that appears twice in a row counts once.
        val shown = all.filterIndexed { i, t -> i == 0 || all[i - 1] != t }
        // Expects a banner after every fourth video: 12 titles make 3 chunks of 4, each followed
        // by the banner, giving 15 entries (t1–t4, B, t5–t8, B, t9–t12, B).
        assertEquals(titles.chunked(4).flatMap { it + "新剧上线" }, shown.take(15))
    }

    @Test fun failingServerShowsTheErrorAndRetryRecovers() {
        // `"*"` makes every route answer 500, so the very first load fails.
        backend.fail["*"] = 500
        screen = Screen.launch()
        screen.expect { screen.has("加载失败") && screen.has("重试") }
        // Cleared before tapping retry, so the retry reaches working routes.
        backend.fail.clear()
        screen.tap("重试")
        screen.expect { videos(0).isNotEmpty() && screen.has("纪录片") }
    }

    @Test fun announcementOpensItsLinkAndGoesAway() {
        launch()
        screen.tap("新版本 1.0.5 已发布")
        // Pops the oldest activity start that the shadow application recorded and no one has
        // consumed yet.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The link comes from the backend data, with `{base}` replaced by this server's URL.
        assertEquals(backend.url + "/notice/a1", started.dataString)
        // After it is tapped, the announcement leaves the screen.
        screen.expect { !screen.has("新版本 1.0.5 已发布") }
    }

    @Test @Config(qualifiers = "w360dp-h4000dp")
    fun aBannerOpensItsPromotionLink() {
        launch()
        screen.tap("新剧上线")
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(backend.url + "/promo/p1", started.dataString)
    }

    @Test fun tappingAVideoOpensThePlayerWithIt() {
        launch()
        val video = videos(0)[1]
        screen.tap(video.title)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        // `Bundle` has no value equality, so the extras are compared as strings. The expected
        // extras are built from the same list, with index 1 matching the tapped video.
        assertEquals(PlayerActivity.intent(screen.activity, videos(0), 1).extras.toString(), started.extras.toString())
        // Without this check, two empty bundles would also pass the comparison above.
        assertFalse(started.extras!!.isEmpty)
    }
}
