/*
 * Tests the shorts tab: the current short fetches its media, favouriting it works, and paging past
 * the free quota brings up a share-to-unlock prompt. The choreographer is paused for the test, so
 * frames come only as `Screen` advances the clock. `stop` clears the composition, runs pending
 * work, un-pauses the choreographer and closes the server, in that order.
 */
package com.belrovex.app.ui

import host.Backend
import host.Screen
import androidx.activity.compose.setContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class ShortsTest {
    /**
     * A fresh server per test instance, started before the screen launches.
     */
    private val backend = Backend().start()

    private lateinit var screen: Screen

    @After fun stop() {
        // Ends the shorts composition, whose per-frame progress loop would otherwise outlive the test.
        (screen.activity as MainActivity).setContent { }
        // Runs the work posted by `setContent`, so the old composition is gone before frames
        // resume.
        screen.idle()
        // The paused flag is global, so it is reset for later tests in the same JVM.
        ShadowChoreographer.setPaused(false)
        backend.close()
    }

    @Test fun shortsPlayTheCurrentVideoAndLockAfterTheFreeQuota() {
        // The playing short redraws its progress every frame: frames come only as the clock is advanced.
        ShadowChoreographer.setPaused(true)
        screen = Screen.launch()
        // Read before the tab is tapped, so the wait below is only for the shorts data to load.
        val shorts = (screen.activity as MainActivity).presenter.shorts
        screen.expect { shorts.value.videos.isNotEmpty() }
        screen.tap("短视频")
        val videos = shorts.value.videos
        assertTrue(videos.all { it.isShort })
        // Backend logs each request as `"METHOD path"`; this entry shows the player fetched the
        // current short's media.
        screen.expect { screen.has(videos[0].title) && "GET /media/${videos[0].id}.wav" in backend.requests }
        screen.tap("收藏")
        screen.expect { screen.has("已收藏") }
        // Pages 1 through 3 each fetch their own short's media, so the list must hold at least
        // four videos.
        for (page in 1..3) {
            screen.scrollTo(page)
            screen.expect { "GET /media/${videos[page].id}.wav" in backend.requests }
        }
        // Once the pager has moved past the free shorts, the lock prompt appears.
        screen.expect { screen.has("分享解锁观看") && screen.has("打开微信分享") }
        // `currentIndex` is 0-based: the presenter stays on index 2, the third short, although the
        // pager was scrolled to page 3.
        assertEquals(3, shorts.value.currentIndex + 1)
    }
}
