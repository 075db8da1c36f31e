/*
 * Drives the home screen's state. start() launches the tab list, one coroutine that refreshes the
 * app config and then fetches promotions and the announcement, and the shorts load. Each feed tab
 * has its own FeedPageState in feed.pages, keyed by tab index, with at most one tracked load job
 * per index. Index 0 is the recommendations tab with an empty id, placed ahead of the server's
 * channels. Failures become error text in page or shorts state instead of being thrown, except
 * cancellation, which is rethrown.
 */
package com.belrovex.app.ui

import app.core.AppContainer
import app.network.ApiClient
import app.ui.compose.FeedPageState
import app.ui.compose.FeedState
import app.ui.compose.FeedTab
import app.ui.compose.ShortsState
import app.ui.compose.VideoFeedRow
import com.belrovex.app.data.model.Announcement
import com.belrovex.app.data.model.AnnouncementBlock
import com.belrovex.app.data.model.Promotion
import com.belrovex.app.data.model.VideoItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONArray

/** Loads the home feed (channel tabs, per-tab pages by cursor, promotions, the announcement) and the shorts. */
class FeedPresenter(private val graph: AppContainer, private val scope: CoroutineScope) {
    val feed = MutableStateFlow(FeedState())
    val promotions = MutableStateFlow(ArrayList<Promotion>())
    val announcement = MutableStateFlow<Announcement?>(null)
    val shorts = MutableStateFlow(ShortsState())
    /**
     * The running load of each tab index; ensurePage and loadMore check it so they don't start a
     * second request while one is active.
     */
    private val jobs = HashMap<Int, Job>()
    private val api = graph.api

    fun start() {
        loadTabs()
        scope.launch {
            graph.repository.refresh()
            get("/api/promotions")?.let { promotions.value = ArrayList(ApiClient.parsePromotions(it)) }
            get("/api/announcements")?.let { announcement.value = parseAnnouncements(it).firstOrNull() }
        }
        loadShorts()
    }

    private fun loadTabs() = scope.launch {
        val channels = api.fetchChannels()
        // Without channels there are no tabs, so the error goes on page 0; retry sees the empty
        // tab list and reloads the tabs.
        if (channels == null) {
            setPage(0) { it.copy(error = "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", isRefreshing = false) }
        } else {
            // Replacing the whole FeedState drops any pages already held.
            feed.value = FeedState(listOf(FeedTab("", "\u63a8\u8350")) + channels.map { FeedTab(it.id, it.title) })
        }
    }

    fun ensurePage(index: Int) {
        val page = feed.value.pageAt(index)
        // Loads only a page that was never loaded, has no error and has no active job; after an
        // error only retry or refresh loads it again.
        if (!page.loaded && page.error == null && jobs[index]?.isActive != true) load(index, true)
    }

    fun loadMore(index: Int) {
        val page = feed.value.pageAt(index)
        // A null cursor means the last fetch reached the end, so nothing more is requested.
        if (page.cursor != null && page.error == null && jobs[index]?.isActive != true) load(index, false)
    }

    fun retry(index: Int) {
        if (feed.value.tabs.isEmpty()) {
            setPage(0) { FeedPageState() }
            loadTabs()
        } else {
            // An empty page restarts from the beginning; otherwise loading continues from its
            // cursor.
            load(index, feed.value.pageAt(index).items.isEmpty())
        }
    }

    fun refresh(index: Int) = load(index, true)

    private fun load(index: Int, fromStart: Boolean) {
        val tab = feed.value.tabs.getOrNull(index) ?: return
        // The previous job of this tab is cancelled before the new one replaces it in jobs.
        jobs[index]?.cancel()
        // isRefreshing shows only when reloading a page that was already loaded; loadingMore marks
        // an append.
        setPage(index) { it.copy(isRefreshing = fromStart && it.loaded, loadingMore = !fromStart, error = null) }
        val cursor = if (fromStart) null else feed.value.pageAt(index).cursor
        jobs[index] = scope.launch {
            try {
                val (videos, next) = fetchPage(tab, cursor)
                setPage(index) {
                    val rows = videos.map(::VideoFeedRow)
                    // A load from the start replaces the rows, an append adds them after the
                    // existing ones; a null next cursor ends paging.
                    it.copy(items = if (fromStart) rows else it.items + rows, cursor = next, loaded = true,
                        isRefreshing = false, loadingMore = false)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                setPage(index) { it.copy(error = e.message ?: "", isRefreshing = false, loadingMore = false) }
            }
        }
    }

    /** The home tab pages through recommendations by cursor; a channel pages by page number. */
    private suspend fun fetchPage(tab: FeedTab, cursor: String?): Pair<List<VideoItem>, String?> {
        if (tab.id.isEmpty()) {
            val page = ApiClient.parseRecommendations(api.fetchGet(api.baseUrl + "/api/recommendations" +
                (cursor?.let { "?cursor=$it" } ?: ""), api.client))
            return page.videos to page.cursor
        }
        // For a channel the cursor is the page number as text, starting at 1; e.g. cursor "2"
        // requests page 2 and, if a full page of 6 arrives, returns "3" as the next cursor.
        val number = cursor?.toInt() ?: 1
        val videos = ApiClient.parseVideoList(api.fetchGet(api.baseUrl +
            "/api/videos?categoryId=${tab.id}&page=$number&pageSize=$PAGE_SIZE", api.client))
        // A page shorter than PAGE_SIZE is taken as the last one.
        return videos to if (videos.size < PAGE_SIZE) null else (number + 1).toString()
    }

    /** The shorts: the short videos of the server's home order. */
    fun loadShorts() {
        // The refreshing flag is set only when videos are already showing.
        shorts.update { it.copy(isRefreshing = it.videos.isNotEmpty(), error = null) }
        scope.launch {
            try {
                val order = ApiClient.parseHomeOrder(api.fetchGet(api.baseUrl + "/api/home-order", api.client))
                // The new ShortsState carries over only currentIndex from the old one.
                shorts.update { ShortsState(order.videos.filter { v -> v.isShort }, currentIndex = it.currentIndex) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                shorts.update { it.copy(isRefreshing = false, error = e.message ?: "") }
            }
        }
    }

    fun dismissAnnouncement() {
        announcement.value = null
    }

    /**
     * Applies change to the current state of index and stores the result in the pages map, in one
     * update of feed.
     */
    private fun setPage(index: Int, change: (FeedPageState) -> FeedPageState) =
        feed.update { it.copy(pages = it.pages + (index to change(it.pageAt(index)))) }

    /**
     * Returns null on any failure other than cancellation, so start() leaves the promotions and
     * the announcement as they were.
     */
    private suspend fun get(path: String): String? = try {
        api.fetchGet(api.baseUrl + path, api.client)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

    companion object {
        const val PAGE_SIZE = 6

        /**
         * Missing blocks give an empty list, and missing string fields become optString's
         * empty-string default.
         */
        fun parseAnnouncements(body: String): List<Announcement> {
            val arr = JSONArray(body)
            return (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                val blocks = o.optJSONArray("blocks") ?: JSONArray()
                Announcement(o.optString("title"), o.optString("body"), o.optString("image"), o.optString("link"),
                    (0 until blocks.length()).map { AnnouncementBlock(blocks.getJSONObject(it).optString("text"),
                        blocks.getJSONObject(it).optString("link")) })
            }
        }
    }
}
