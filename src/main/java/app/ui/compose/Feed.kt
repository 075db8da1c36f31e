/*
 * Models the home feed as tabs, each with a page of video and banner rows plus its load flags and
 * next-page cursor. FeedGrid turns one page into a two-column lazy grid with full-width banners
 * and a footer that shows retry or load-more. The remaining composables cover remote images,
 * linked announcement text, a prompt dialog with an optional progress bar, and the player's
 * SurfaceView.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridSlots
import androidx.compose.foundation.lazy.grid.LazyGridSlotsProvider
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.DialogProperties
import androidx.media3.exoplayer.ExoPlayer
import com.belrovex.app.data.model.AnnouncementBlock
import com.belrovex.app.data.model.Promotion
import com.belrovex.app.data.model.VideoItem
import theme.Dimens
import theme.LocalAppColors

/** One channel tab of the home feed. */
data class FeedTab(val id: String, val title: String)

/** One row of a feed grid. */
sealed interface FeedRow

/** A video cell. */
data class VideoFeedRow(val video: VideoItem) : FeedRow

/** A banner promotion shown after [videoCount] videos. */
data class BannerFeedRow(val promotion: Promotion, val videoCount: Int) : FeedRow

/** One tab's page: its rows, the next-page cursor (null on the last page) and load flags. */
data class FeedPageState(
    val items: List<FeedRow> = emptyList(),
    val isRefreshing: Boolean = false,
    val error: String? = null,
    val loadingMore: Boolean = false,
    val cursor: String? = null,
    val loaded: Boolean = false,
)

/** The whole feed: its tabs and the page of each tab index. */
data class FeedState(val tabs: List<FeedTab> = emptyList(), val pages: Map<Int, FeedPageState> = emptyMap()) {
    /**
     * A tab with no page yet gets an empty default page. FeedGrid shows it as loading, since it
     * has no rows, no error and isn't loaded.
     */
    fun pageAt(index: Int): FeedPageState = pages[index] ?: FeedPageState()
}

/** A two-column grid of videos, full-width banners and the load-more footer. */
@Composable
internal fun FeedGrid(
    pageState: FeedPageState,
    promotions: ArrayList<Promotion>,
    onRetry: () -> Unit,
    gridState: LazyGridState,
    isSelected: Boolean,
    rows: List<FeedRow>,
    onVideoClick: (VideoItem, Int) -> Unit,
    isScrolled: State<Boolean>
) {
    val colors = LocalAppColors.current
    // With no rows, an error or a finished load shows the header with retry; anything else is
    // still loading.
    if (rows.isEmpty()) {
        if (pageState.error != null || pageState.loaded) SectionHeader(pageState.error, true, onRetry) else LoadingState()
        return
    }
    // One spacing value drives the slot gaps and both arrangements below, so the computed offsets
    // and the drawn gaps agree.
    val spacing = 8.dp
    val slots = remember(spacing) {
        LazyGridSlotsProvider { density, constraints ->
            val space = with(density) { spacing.roundToPx() }
            // The usable width drops the screen padding on both sides, matching the horizontal
            // content padding passed below.
            val width = constraints.maxWidth - 2 * with(density) { Dimens.screenPadding.roundToPx() }
            val sizes = with(GridCells.Fixed(2)) { density.calculateCrossAxisCellSizes(width, space) }.toIntArray()
            // Each column starts after the earlier columns and their gaps. For example, a width of
            // 1000 px with 20 px spacing gives sizes [490, 490] and offsets [0, 510].
            LazyGridSlots(sizes, IntArray(sizes.size) { i -> sizes.take(i).sum() + i * space })
        }
    }
    // Click indexes count videos only, so banners don't shift them: in [video a, banner, video b],
    // b reports index 1.
    val videos = rows.filterIsInstance<VideoFeedRow>().map { it.video }
    LazyVideoList(
        Modifier.fillMaxSize().background(colors.background),
        gridState,
        slots,
        PaddingValues(Dimens.screenPadding, 8.dp),
        false,
        ScrollableDefaults.flingBehavior(),
        true,
        Arrangement.spacedBy(spacing),
        Arrangement.spacedBy(spacing),
    ) {
        // The "v" and "b" prefixes keep video and banner keys apart. A banner is keyed by the
        // video count it follows and spans both columns.
        rows.forEach { row ->
            when (row) {
                is VideoFeedRow -> item(key = "v" + row.video.id) {
                    Column(Modifier.clickable { onVideoClick(row.video, videos.indexOf(row.video)) }) {
                        // Thumbnails keep a 3:4 box, cropped and rounded, with the placeholder
                        // colour behind them.
                        RemoteImage(row.video.thumb, row.video.title,
                            Modifier.fillMaxWidth().aspectRatio(0.75f).clip(RoundedCornerShape(Dimens.cornerRadius))
                                .background(colors.placeholder), ContentScale.Crop)
                        Text(row.video.title, Modifier.padding(top = 4.dp), colors.textPrimary, maxLines = 1,
                            style = MaterialTheme.typography.bodyMedium)
                    }
                }
                is BannerFeedRow -> item(key = "b" + row.videoCount, span = { GridItemSpan(maxLineSpan) }) {
                    val context = LocalContext.current
                    // The banner is a fixed 96 dp strip, and a tap opens the promotion's link
                    // through openUrl.
                    Box(Modifier.fillMaxWidth().height(96.dp).clip(RoundedCornerShape(Dimens.cornerRadius))
                        .clickable { openUrl(context, row.promotion.link) }) {
                        RemoteImage(row.promotion.image, null, Modifier.fillMaxSize(), ContentScale.Crop)
                        Text(row.promotion.title, Modifier.padding(8.dp), colors.textPrimary)
                    }
                }
            }
        }
        // The footer always ends the grid and spans both columns.
        item(key = "footer", span = { GridItemSpan(maxLineSpan) }) {
            if (pageState.error != null) {
                // An error after items keeps those items visible and puts retry in a 200 dp box at
                // the end.
                Box(Modifier.height(200.dp)) { SectionHeader(pageState.error, true, onRetry) }
            } else {
                // LoadMoreFooter gets true while more is loading or a cursor remains, and false on
                // the last page.
                LoadMoreFooter(pageState.loadingMore || pageState.cursor != null)
            }
        }
    }
}

/** A remote image; the player's [images.NetworkImage] draws it with the app's image loader. */
@Composable
fun RemoteImage(url: String, contentDescription: String?, modifier: Modifier, contentScale: ContentScale) {
    // Only forwards its arguments unchanged to images.NetworkImage.
    images.NetworkImage(url, contentDescription, modifier, contentScale)
}

/** An announcement's text blocks; a block with a link opens it through [onLinkClick]. */
@Composable
internal fun AnnouncementBlocks(blocks: List<AnnouncementBlock>, onLinkClick: (String) -> Unit, modifier: Modifier) {
    val colors = LocalAppColors.current
    Column(modifier) {
        // Blocks with a blank link are plain secondary text; the others are accent-coloured and
        // clickable.
        blocks.forEach { block ->
            Text(
                block.text,
                if (block.link.isBlank()) Modifier else Modifier.clickable { onLinkClick(block.link) },
                if (block.link.isBlank()) colors.textSecondary else colors.accent,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/** A modal prompt with confirm and dismiss buttons and, when [progress] is set, a progress bar. */
@Composable
internal fun SharePromptDialog(
    title: String,
    message: String,
    confirmText: String,
    onConfirm: () -> Unit,
    dismissText: String,
    onDismiss: () -> Unit,
    onDismissRequest: () -> Unit,
    dismissOnClickOutside: Boolean,
    dismissOnBackPress: Boolean,
    progress: Int?,
    progressTotal: Int,
    confirmEnabled: Boolean
) {
    // Outside taps and back press dismiss only as the two flags allow, and confirm can be disabled
    // while dismiss stays active.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { TextButton(onConfirm, enabled = confirmEnabled) { Text(confirmText) } },
        dismissButton = { TextButton(onDismiss) { Text(dismissText) } },
        title = { Text(title) },
        text = {
            Column {
                Text(message)
                // The bar shows only when progress is given. The fraction is clamped, so 7 of 5
                // fills the bar and a total of 0 leaves it empty.
                if (progress != null) {
                    LinearProgressIndicator(
                        { if (progressTotal > 0) progress.coerceIn(0, progressTotal) / progressTotal.toFloat() else 0f },
                        Modifier.fillMaxWidth().padding(top = 12.dp)
                    )
                }
            }
        },
        properties = DialogProperties(dismissOnBackPress, dismissOnClickOutside)
    )
}

/** The player's video surface; the screen stays on while [keepScreenOn]. */
@Composable
internal fun VideoSurface(player: ExoPlayer, modifier: Modifier, resizeMode: Int, keepScreenOn: Boolean) {
    // The update block reruns on recomposition, re-attaching the surface to the player and
    // applying keepScreenOn again.
    AndroidView({ SurfaceView(it) }, modifier) { view ->
        player.setVideoSurfaceView(view)
        view.keepScreenOn = keepScreenOn
    }
}
