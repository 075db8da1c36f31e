/*
 * Shared helpers and screens for the app's Compose UI: Guava-style precondition messages,
 * overflow-aware long arithmetic, lifecycle-aware flow collection, drawable rasterizing, a
 * hand-built lazy grid, and the feed, short-video and share-to-unlock screens. On the short-video
 * path, ShortsScreen creates one player through initPlayer on ON_START and frees it through
 * releasePlayer on ON_STOP or disposal. Remembered state holders carry the position, video id and
 * play flag between those two calls. Share gating runs on ShareRow values: applyShare advances a
 * row after a share, while isRowActive, availableShares and canWatch decide what is unlocked.
 * UnlockDialog renders that progress and calls onUnlocked once the row qualifies. FeedContent
 * pairs a tab strip with a pager of FeedPage grids, and every callback receives the page index.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalFoundationApi::class)

package app.ui.compose

import app.core.AppContainer
import com.belrovex.app.R
import theme.Dimens
import theme.LocalAppColors
import androidx.compose.foundation.ExperimentalFoundationApi

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.scrollingContainer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridBeyondBoundsState
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl
import androidx.compose.foundation.lazy.grid.LazyGridMeasurePolicy
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridSemanticState
import androidx.compose.foundation.lazy.grid.LazyGridSlotsProvider
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.layout.LazyLayoutBeyondBoundsInfo
import androidx.compose.foundation.lazy.layout.LazyLayoutContent
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolderProvider
import androidx.compose.foundation.lazy.layout.findIndexByKey
import androidx.compose.foundation.lazy.layout.lazyLayoutBeyondBoundsModifier
import androidx.compose.foundation.lazy.layout.lazyLayoutSemantics
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.referentialEqualityPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalGraphicsContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastAny
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.ExoPlayer
import coil.decode.DecodeUtils
import coil.size.Scale
import coil.util.toPx
import com.belrovex.app.data.model.Announcement
import com.belrovex.app.data.model.Promotion
import com.belrovex.app.data.model.VideoItem
import com.belrovex.app.data.model.WatchPolicy
import com.google.common.base.Strings
import com.google.common.util.concurrent.AbstractFuture
import java.io.IOException
import java.math.RoundingMode
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBufferedChannel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.withContext

/**
 * Throws IllegalArgumentException with the template's %s filled from arg by Guava's lenient
 * formatting when expression is false; a true expression returns without building any message.
 */
internal fun checkArgument(expression: Boolean, errorMessageTemplate: String, arg: Long) {
    if (!expression) {
        throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, arg))
    }
}

/**
 * Accepts 0 <= index < size. A negative index reports "must not be negative". Otherwise a negative
 * size is an argument error, and anything else means index >= size; for example, index 5 with size
 * 5 reports "index (5) must be less than size (5)".
 */
internal fun checkElementIndex(index: Int, size: Int) {
    if (index >= 0 && index < size) return
    val message = if (index >= 0) {
        if (size < 0) {
            throw IllegalArgumentException("negative size: $size")
        }
        Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
    } else {
        Strings.lenientFormat("%s (%s) must not be negative", "index", index)
    }
    throw IndexOutOfBoundsException(message)
}

/**
 * A null reference throws NullPointerException carrying message; a non-null one returns silently
 * and is not handed back, so callers keep their own reference.
 */
internal fun checkNotNull(reference: Any?, message: String) {
    if (reference == null) {
        throw NullPointerException(message)
    }
}

/**
 * Position indices may equal size, one past the last element, unlike element indices; for example,
 * index 3 with size 3 passes.
 */
internal fun checkPositionIndex(index: Int, size: Int) {
    if (index < 0 || index > size) {
        throw IndexOutOfBoundsException(badPositionIndex("index", index, size))
    }
}

/**
 * Valid only when 0 <= start <= end <= size. The message names the first offending bound: start
 * outside [0, size], then end outside [0, size], else the inverted pair; for example, start 4, end
 * 2, size 5 reports end less than start.
 */
internal fun checkPositionIndexes(start: Int, end: Int, size: Int) {
    if (start < 0 || end < start || end > size) {
        throw IndexOutOfBoundsException(
            if (start < 0 || start > size) {
                badPositionIndex("start index", start, size)
            } else if (end < 0 || end > size) {
                badPositionIndex("end index", end, size)
            } else {
                Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
            }
        )
    }
}

internal fun checkedAdd(a: Long, b: Long): Long {
    // Adds with two's-complement wraparound first, then tests. For Long.MAX_VALUE + 1 the sum
    // wraps negative: a xor b is non-negative (same sign) and a xor result is negative, so both
    // tests fail and it throws.
    val result = a + b
    // Overflow is only possible when both operands share a sign that the sum lost.
    if (!(((a xor b) < 0L) or ((a xor result) >= 0L))) {
        throw ArithmeticException("overflow: checkedAdd($a, $b)")
    }
    return result
}

/**
 * Null is a no-op, and an IOException from close is swallowed so this can run in cleanup paths;
 * other exception types still propagate.
 */
internal fun closeQuietly(dataSource: DataSource?) {
    if (dataSource != null) {
        try {
            dataSource.close()
        } catch (e: IOException) {
        }
    }
}

/**
 * Uses the current LocalLifecycleOwner, STARTED and no extra context. Collection therefore pauses
 * while the owner is below STARTED, and the returned State keeps its last value meanwhile.
 */
@Composable
internal fun <T> Flow<T>.collectWithLifecycle(initialValue: T): State<T> =
    collectWithLifecycle(
        initialValue,
        LocalLifecycleOwner.current.lifecycle,
        Lifecycle.State.STARTED,
        EmptyCoroutineContext
    )

/**
 * produceState restarts the producer whenever initialValue, the flow, lifecycle, minActiveState or
 * context change. repeatOnLifecycle cancels the collecting block when the lifecycle drops below
 * minActiveState and relaunches it when the lifecycle returns, so the flow is collected again from
 * its start each time.
 */
@Composable
internal fun <T> Flow<T>.collectWithLifecycle(
    initialValue: T,
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State,
    context: CoroutineContext
): State<T> = produceState(initialValue, this, lifecycle, minActiveState, context) {
    lifecycle.repeatOnLifecycle(minActiveState) {
        // An empty context skips withContext entirely. Any other context collects inside it, while
        // value is still written to the producer's state.
        if (context == EmptyCoroutineContext) {
            this@collectWithLifecycle.collect { value = it }
        } else {
            withContext(context) {
                this@collectWithLifecycle.collect { value = it }
            }
        }
    }
}

/**
 * Seeds the state with the StateFlow's current value, so the first frame already shows real data
 * instead of a placeholder.
 */
@Composable
internal fun <T> StateFlow<T>.collectWithLifecycle(): State<T> =
    collectWithLifecycle(
        value,
        LocalLifecycleOwner.current.lifecycle,
        Lifecycle.State.STARTED,
        EmptyCoroutineContext
    )

/**
 * Resolves the color against the current context's theme, so theme-dependent color resources pick
 * the active variant. Nothing is remembered, so it resolves again on each recomposition.
 */
@Composable
internal fun colorResourceOf(id: Int): Color {
    val context = LocalContext.current
    return Color(context.resources.getColor(id, context.theme))
}

/**
 * Turns a drawable into a bitmap sized for Coil. A BitmapDrawable is returned as is when its
 * bitmap already has the wanted config and either an inexact size is allowed or the computed
 * multiplier is exactly 1. Every other case draws the drawable into a newly allocated bitmap.
 */
internal fun drawableToBitmap(
    drawable: Drawable,
    config: Bitmap.Config?,
    size: coil.size.Size,
    scale: Scale,
    allowInexactSize: Boolean
): Bitmap {
    if (drawable is BitmapDrawable) {
        val bitmap = drawable.bitmap
        // HARDWARE bitmaps cannot be drawn into through a software Canvas, so both a null and a
        // HARDWARE request fall back to ARGB_8888 here and again at allocation.
        val safeConfig =
            if (config != null && config != Bitmap.Config.HARDWARE) config else Bitmap.Config.ARGB_8888
        if (bitmap.config == safeConfig) {
            if (allowInexactSize) {
                return bitmap
            }
            // Size.ORIGINAL keeps the source dimensions, so the target equals the bitmap size and
            // the multiplier comes out 1.
            val original = coil.size.Size.ORIGINAL
            val multiplier = DecodeUtils.computeSizeMultiplier(
                bitmap.width,
                bitmap.height,
                if (size == original) bitmap.width else size.width.toPx(scale),
                if (size == original) bitmap.height else size.height.toPx(scale),
                scale
            )
            if (multiplier == 1.0) {
                return bitmap
            }
        }
    }
    // From here the code works on the mutated drawable. A BitmapDrawable's bitmap dimensions are
    // preferred over its intrinsic size.
    val safeDrawable = drawable.mutate()
    var srcWidth = (safeDrawable as? BitmapDrawable)?.bitmap?.width ?: safeDrawable.intrinsicWidth
    // Drawables without an intrinsic size, such as color drawables that report -1, fall back to
    // 512 on that side.
    if (srcWidth <= 0) {
        srcWidth = 512
    }
    var srcHeight = 512
    val intrinsicHeight = (safeDrawable as? BitmapDrawable)?.bitmap?.height ?: safeDrawable.intrinsicHeight
    if (intrinsicHeight > 0) {
        srcHeight = intrinsicHeight
    }
    val original = coil.size.Size.ORIGINAL
    // Example: a 200x100 source with a 100x100 target under Scale.FIT gives a multiplier of
    // min(100/200, 100/100) = 0.5, so the bitmap below is 100x50 after rounding.
    val multiplier = DecodeUtils.computeSizeMultiplier(
        srcWidth,
        srcHeight,
        if (size == original) srcWidth else size.width.toPx(scale),
        if (size == original) srcHeight else size.height.toPx(scale),
        scale
    )
    val bitmapWidth = (srcWidth * multiplier).roundToInt()
    val bitmapHeight = (multiplier * srcHeight).roundToInt()
    val bitmap = Bitmap.createBitmap(
        bitmapWidth,
        bitmapHeight,
        if (config == null || config == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else config
    )
    // The drawable's bounds are saved, stretched to the bitmap only for the draw call, then
    // restored, so the caller's drawable keeps its layout.
    val bounds = safeDrawable.bounds
    val left = bounds.left
    val top = bounds.top
    val right = bounds.right
    val bottom = bounds.bottom
    safeDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
    safeDrawable.draw(Canvas(bitmap))
    safeDrawable.setBounds(left, top, right, bottom)
    return bitmap
}

/**
 * Calls a declared no-argument constructor reflectively. A missing constructor, an abstract class
 * or an inaccessible constructor is rethrown as RuntimeException naming the class. Exceptions
 * thrown inside the constructor arrive as InvocationTargetException, which is not caught here and
 * propagates.
 */
internal fun <T : ViewModel> createViewModel(modelClass: Class<T>): T =
    try {
        modelClass.getDeclaredConstructor().newInstance()
    } catch (e: NoSuchMethodException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    } catch (e: InstantiationException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    } catch (e: IllegalAccessException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    }

/**
 * Long division with the chosen rounding. Truncating p / q gives div, and rem carries p's sign. An
 * exact division returns early, so no mode adjusts it; q of zero throws ArithmeticException from
 * the division itself.
 */
internal fun divide(p: Long, q: Long, mode: RoundingMode): Long {
    val div = p / q
    val rem = p - q * div
    if (rem == 0L) {
        return div
    }
    // 1 when p and q have the same sign, -1 otherwise
    val signum = ((p xor q) shr 63).toInt() or 1
    // Examples: 7 / 2 with HALF_EVEN gives div 3 and rem 1, a tie since 1 - (2 - 1) = 0; div is
    // odd, so the result rounds to 4. -7 / 2 with FLOOR gives div -3 and signum -1, so it steps to
    // -4.
    val increment = when (mode) {
        RoundingMode.UNNECESSARY -> {
            if (rem != 0L) {
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }
            false
        }
        RoundingMode.DOWN -> false
        RoundingMode.FLOOR -> signum < 0
        RoundingMode.UP -> true
        RoundingMode.CEILING -> signum > 0
        RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
            val absRem = abs(rem)
            // Compares |rem| with |q| - |rem| without computing q / 2, so odd divisors need no
            // fractions. Positive means past halfway, zero is an exact tie, and negative is below
            // halfway.
            val cmpRemToHalfDivisor = absRem - (abs(q) - absRem)
            if (cmpRemToHalfDivisor == 0L) {
                mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (div and 1L) != 0L)
            } else {
                cmpRemToHalfDivisor > 0L
            }
        }
        else -> throw AssertionError()
    }
    // Adding signum moves away from zero in the quotient's direction, so rounding up a negative
    // quotient makes it more negative.
    return if (increment) div + signum else div
}

/**
 * Picks the x or y component of the pager's upDownDifference according to orientation;
 * isReverseLayout tests the sign of this value.
 */
internal fun mainAxisSize(state: PagerState): Float =
    if (state.layoutInfo.orientation == Orientation.Horizontal) {
        state.upDownDifference.x
    } else {
        state.upDownDifference.y
    }

/**
 * Binary GCD on longs. The two h1.d_2.A calls receive each argument's name and value before any
 * work starts. A zero on either side returns the other value, so gcd(0, 9) is 9.
 */
internal fun gcd(a: Long, b: Long): Long {
    h1.d_2.A("a", a)
    h1.d_2.A("b", b)
    if (a == 0L) {
        return b
    }
    if (b == 0L) {
        return a
    }
    // Factors of two are stripped from both values and restored at the end as the smaller
    // trailing-zero count, because only min(aTwos, bTwos) twos divide both.
    val aTwos = java.lang.Long.numberOfTrailingZeros(a)
    var x = a shr aTwos
    val bTwos = java.lang.Long.numberOfTrailingZeros(b)
    var y = b shr bTwos
    // Binary GCD: keep both odd, replace the larger by the halved difference.
    while (x != y) {
        // Branch-free step: minDeltaOrZero is delta when negative and 0 otherwise, so y becomes
        // min(x, y) and absDelta is |x - y|. That difference is even and loses its twos. Example:
        // 12 and 18 start as x 3 and y 9; delta -6 gives y 3 and x 3, the loop ends, and 3 shl 1
        // returns 6.
        val delta = x - y
        val minDeltaOrZero = (delta shr 63) and delta
        val absDelta = delta - minDeltaOrZero - minDeltaOrZero
        y += minDeltaOrZero
        x = absDelta shr java.lang.Long.numberOfTrailingZeros(absDelta)
    }
    return x shl min(aTwos, bTwos)
}

/**
 * Folds the high 32 bits into the low 32 by xor, the same value java.lang.Long.hashCode returns.
 */
internal fun longHashCode(value: Long): Int = (value xor (value ushr 32)).toInt()

/**
 * True when a positive main-axis value goes with reverseLayout, or a non-positive value goes with
 * a normal layout; for example, reverseLayout false with a value of -5f returns true.
 */
internal fun isReverseLayout(state: PagerState): Boolean {
    val reverse = state.layoutInfo.reverseLayout
    return (mainAxisSize(state) > 0f && reverse) ||
        (!(mainAxisSize(state) > 0f) && !reverse)
}

/**
 * A row without start is never active. With an end, the row is active for start <= now < end.
 * Without one, it stays active while now - start < 86,400, the seconds in a day under the hours *
 * 3600 arithmetic applyShare uses. For example, with start 1000 and no end, now 87,399 is active
 * and 87,400 is not.
 */
internal fun isRowActive(row: ShareRow, now: Long): Boolean {
    val start = row.start ?: return false
    val end = row.end
    return if (end != null) now in start until end else now >= start && now - start < 86_400L
}

/**
 * A row with no start, or with an active window, reports memberShares clamped into 0..max. An
 * expired window reports 0, so shares from a lapsed window stop counting.
 */
internal fun availableShares(row: ShareRow, now: Long, max: Int): Int =
    if (row.start == null || isRowActive(row, now)) row.memberShares.coerceIn(0, max) else 0

/**
 * The Spacer takes its whole size from modifier, and drawBehind runs onDraw over that area;
 * nothing else is drawn.
 */
@Composable
internal fun DrawOverlay(modifier: Modifier, onDraw: DrawScope.() -> Unit) {
    Spacer(modifier.drawBehind(onDraw))
}

/**
 * Multiplies with saturation to Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping. The
 * leading-zero counts of each operand and its complement measure magnitude. A sum above 65 surely
 * fits, below 64 surely overflows, and only 64 or 65 needs the exact check.
 */
internal fun saturatedMultiply(a: Long, b: Long): Long {
    val leadingZeros = java.lang.Long.numberOfLeadingZeros(a) +
        java.lang.Long.numberOfLeadingZeros(a.inv()) +
        java.lang.Long.numberOfLeadingZeros(b) +
        java.lang.Long.numberOfLeadingZeros(b.inv())
    // Example: for 3 * 5 the sum is 62 + 0 + 61 + 0 = 123, so the product is computed directly;
    // for 2^40 * 2^40 it is 23 + 0 + 23 + 0 = 46, which saturates.
    if (leadingZeros > 65) {
        return a * b
    }
    // Long.MAX_VALUE for a positive product, Long.MIN_VALUE for a negative one
    val limit = Long.MAX_VALUE + ((a xor b) ushr 63)
    // (a xor b) ushr 63 is 1 when the signs differ, and Long.MAX_VALUE + 1 wraps to
    // Long.MIN_VALUE, giving the negative limit. The extra test catches Long.MIN_VALUE times a
    // negative a, whose true product is positive and too large.
    if ((leadingZeros < 64) or ((b == Long.MIN_VALUE) and (a < 0L))) {
        return limit
    }
    val result = a * b
    // For borderline sizes the product is confirmed by dividing back: if the multiply wrapped,
    // result / a no longer equals b. A zero a skips the test because a product of 0 is exact.
    if (a != 0L && result / a != b) {
        return limit
    }
    return result
}

/**
 * Tab strip that follows a pager. selectedIndex comes from currentPage clamped to the last tab,
 * and any change to it scrolls the LazyRow to bring that tab into view. A tap only reports its
 * index through onSelect; moving the pager is up to the caller.
 */
@Composable
internal fun TabContent(
    tabs: List<FeedTab>,
    pagerState: PagerState,
    onSelect: (Int) -> Unit
) {
    val colors = LocalAppColors.current
    val listState = rememberLazyListState()
    // Keyed on tabs.size so the clamp uses the current lastIndex. derivedStateOf makes readers
    // recompose only when the clamped index changes, not on every pager offset.
    val selectedIndex = remember(pagerState, tabs.size) {
        derivedStateOf { pagerState.currentPage.coerceAtMost(tabs.lastIndex) }
    }
    LaunchedEffect(selectedIndex.value, tabs.size) {
        // With no tabs, lastIndex is -1, and this guard keeps animateScrollToItem from receiving a
        // negative index.
        if (tabs.isNotEmpty()) {
            listState.animateScrollToItem(selectedIndex.value)
        }
    }
    Column {
        LazyRow(
            modifier = Modifier.height(Dimens.tabHeight + 12.dp),
            state = listState,
            contentPadding = PaddingValues(horizontal = Dimens.screenPadding, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            itemsIndexed(tabs) { index, tab ->
                Text(
                    tab.title,
                    modifier = Modifier.clickable { onSelect(index) },
                    color = if (index == selectedIndex.value) colors.accent else colors.textSecondary
                )
            }
        }
        // A 1 dp divider in the divider color spans the width under the strip.
        Box(Modifier.fillMaxWidth().height(1.dp).background(colors.divider))
    }
}

/**
 * Runs block on the current thread without dispatch, with coroutine as its continuation. Returns
 * COROUTINE_SUSPENDED when block suspends or the coroutine still waits on children; otherwise it
 * returns the unboxed final state. An exceptional completion is rethrown to the caller.
 */
internal fun <R, T> startUndispatchedOrReturn(
    coroutine: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        CompletedExceptionally(e, false)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // COMPLETING_WAITING_CHILDREN means children are still running, so the result is delivered
    // later through the continuation rather than returned here.
    val state = coroutine.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        throw state.cause
    }
    return state.unboxState()
}

/**
 * Full-screen centered message with an optional retry button that calls onRetry. A null message
 * falls back to the load_failed string. Feeds and the short-video list both use it for their empty
 * or failed state.
 */
@Composable
internal fun SectionHeader(
    message: String?,
    showRetry: Boolean,
    onRetry: () -> Unit
) {
    val colors = LocalAppColors.current
    // Status-bar insets are added before the 32 dp padding, so the text never sits under the
    // status bar.
    Column(
        Modifier
            .fillMaxSize()
            .composed { statusBarsPadding() }
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            message ?: stringResource(R.string.load_failed),
            color = colors.textSecondary,
            style = MaterialTheme.typography.bodyLarge
        )
        if (showRetry) {
            Spacer(Modifier.height(14.dp))
            Box(
                Modifier
                    .clip(RoundedCornerShape(Dimens.buttonRadius))
                    .background(colors.buttonBackground)
                    .clickable(onClick = onRetry)
                    .padding(horizontal = 24.dp, vertical = 12.dp)
            ) {
                Text(
                    stringResource(R.string.retry),
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}

/**
 * Centered 28 dp spinner in the accent color, filling the available space and offset by the status
 * bar inset like SectionHeader.
 */
@Composable
internal fun LoadingState() {
    Box(
        Modifier
            .fillMaxSize()
            .composed { statusBarsPadding() },
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(Modifier.size(28.dp), color = LocalAppColors.current.accent)
    }
}

/**
 * Maps the kotlinx.coroutines capacity constants to concrete channels: -2 is BUFFERED, -1
 * CONFLATED, 0 RENDEZVOUS and Int.MAX_VALUE UNLIMITED. A non-SUSPEND overflow policy yields a
 * ConflatedBufferedChannel, which drops elements instead of suspending; for example, capacity 0
 * with DROP_OLDEST becomes a one-slot channel keeping the newest element.
 */
internal fun createChannel(
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
): BufferedChannel<Any?> = when (capacity) {
    -2 -> if (onBufferOverflow == BufferOverflow.SUSPEND) {
        // BUFFERED with SUSPEND uses the library's default capacity; with a dropping policy it
        // shrinks to a single slot.
        BufferedChannel(Channel.CHANNEL_DEFAULT_CAPACITY, null)
    } else {
        ConflatedBufferedChannel(1, onBufferOverflow, null)
    }
    -1 -> {
        // CONFLATED already means DROP_OLDEST, so asking for any other overflow policy is
        // rejected.
        if (onBufferOverflow != BufferOverflow.SUSPEND) {
            throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
        }
        ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST, null)
    }
    0 -> if (onBufferOverflow == BufferOverflow.SUSPEND) {
        BufferedChannel(0, null)
    } else {
        ConflatedBufferedChannel(1, onBufferOverflow, null)
    }
    // An unlimited buffer never overflows, so onBufferOverflow is ignored.
    Int.MAX_VALUE -> BufferedChannel(Int.MAX_VALUE, null)
    else -> if (onBufferOverflow == BufferOverflow.SUSPEND) {
        BufferedChannel(capacity, null)
    } else {
        ConflatedBufferedChannel(capacity, onBufferOverflow, null)
    }
}

/**
 * One feed grid page. feedRows interleaves banner promotions into the page's rows. onEnsurePage
 * runs when the page enters composition, and onLoadMore fires once the last grid item is visible.
 * Rendering goes to FeedGrid inside a pull-to-refresh box.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FeedPage(
    pageState: FeedPageState,
    promotions: ArrayList<Promotion>,
    bannerInterval: Int,
    isSelected: Boolean,
    onEnsurePage: () -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    onVideoClick: (VideoItem, Int) -> Unit
) {
    val gridState = rememberLazyGridState()
    val rows = pageState.items
    // Only promotions whose placement is "banner" are inserted; with none, the original rows list
    // is used unchanged. The list is rebuilt only when rows, promotions or bannerInterval change.
    val feedRows = remember(rows, promotions, bannerInterval) {
        val banners = ArrayList<Promotion>()
        for (item in promotions) {
            if (item.placement == "banner") banners.add(item)
        }
        if (banners.isEmpty()) {
            rows
        } else {
            // Intervals below 1 fall back to 10, which also keeps the modulo below from dividing
            // by zero.
            val interval = if (bannerInterval >= 1) bannerInterval else 10
            buildList {
                var videoCount = 0
                for (row in rows) {
                    add(row)
                    if (row is VideoFeedRow) {
                        videoCount++
                        // After every interval-th video a banner follows, cycling through the banners.
                        if (videoCount % interval == 0) {
                            // Non-video rows are copied but not counted. Example: with interval 3
                            // and banners A and B, video 3 is followed by A ((3/3 - 1) % 2 = 0),
                            // video 6 by B and video 9 by A again. Each BannerFeedRow also
                            // receives the running video count.
                            add(BannerFeedRow(banners[(videoCount / interval - 1) % banners.size], videoCount))
                        }
                    }
                }
            }
        }
    }
    // True once the first visible item is past index 0; derivedStateOf recomposes readers only
    // when this flips, not on every scroll offset.
    val isScrolled = remember { derivedStateOf { gridState.firstVisibleItemIndex > 0 } }
    // Keyed on Unit, so it runs once each time this page enters composition, including neighbor
    // pages the pager composes ahead.
    LaunchedEffect(Unit) {
        onEnsurePage()
    }
    val shouldLoadMore by remember {
        derivedStateOf {
            val layoutInfo = gridState.layoutInfo
            // With no visible items, lastVisible is -1, so an empty grid never asks for more. For
            // example, 20 items with item 19 visible triggers a load.
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            layoutInfo.totalItemsCount > 0 && lastVisible >= layoutInfo.totalItemsCount - 1
        }
    }
    // Also keyed on rows.size, so when a load appends rows while the end is still visible the
    // effect runs again and asks for more. The isNotEmpty guard keeps a page whose first load has
    // produced nothing from requesting a further page.
    LaunchedEffect(shouldLoadMore, rows.size) {
        if (shouldLoadMore && pageState.items.isNotEmpty()) {
            onLoadMore()
        }
    }
    PullToRefreshBox(
        isRefreshing = pageState.isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize()
    ) {
        FeedGrid(pageState, promotions, onRetry, gridState, isSelected, feedRows, onVideoClick, isScrolled)
    }
}

/**
 * Tab strip over a horizontal pager with one FeedPage per tab, every callback receiving the page
 * index. A tap reports onSelectTab at once and animates the pager. The snapshotFlow also reports
 * every page currentPage passes through, including the one the tap lands on.
 */
@Composable
internal fun FeedContent(
    state: FeedState,
    items: ArrayList<Promotion>,
    bannerInterval: Int,
    onSelectTab: (Int) -> Unit,
    onEnsurePage: (Int) -> Unit,
    onLoadMore: (Int) -> Unit,
    onRetry: (Int) -> Unit,
    onRefresh: (Int) -> Unit,
    onVideoClick: (VideoItem, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    // The page count is read through this lambda, so a change in state.tabs.size reaches the pager
    // without recreating its state.
    val pagerState = rememberPagerState { state.tabs.size }
    val scope = rememberCoroutineScope()
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { onSelectTab(it) }
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(colors.background)
    ) {
        val tabs = state.tabs
        if (tabs.isNotEmpty()) {
            TabContent(tabs, pagerState) { index ->
                onSelectTab(index)
                scope.launch { pagerState.animateScrollToPage(index) }
            }
            // beyondViewportPageCount 1 keeps one neighboring page composed on each side, so their
            // onEnsurePage effects run before the user swipes to them.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f),
                beyondViewportPageCount = 1
            ) { page ->
                FeedPage(
                    state.pageAt(page),
                    items,
                    bannerInterval,
                    page == pagerState.currentPage,
                    { onEnsurePage(page) },
                    { onLoadMore(page) },
                    { onRetry(page) },
                    { onRefresh(page) },
                    onVideoClick
                )
            }
        } else {
            // With no tabs, page 0's error is shown with a retry for page 0, so pageAt(0) is read
            // even when tabs is empty.
            val firstPage = state.pageAt(0)
            SectionHeader(firstPage.error, true) { onRetry(0) }
        }
    }
}

/**
 * 48 dp footer row. While loading it shows a small spinner and the loading_more text; otherwise it
 * shows only the no_more text.
 */
@Composable
internal fun LoadMoreFooter(loading: Boolean) {
    val colors = LocalAppColors.current
    Row(
        Modifier
            .fillMaxWidth()
            .height(48.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (loading) {
            CircularProgressIndicator(Modifier.size(16.dp), color = colors.accent)
            Spacer(Modifier.size(8.dp))
        }
        Text(
            stringResource(if (loading) R.string.loading_more else R.string.no_more),
            color = colors.textTertiary,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Vertical lazy grid assembled from Compose Foundation internals, which the file-level suppression
 * makes callable. content becomes an item provider through two derived states, and
 * LazyGridMeasurePolicy lays items out with the given slots and arrangements. The modifier chain
 * adds remeasurement, semantics, beyond-bounds handling, item animation and scrolling.
 */
@Composable
internal fun LazyVideoList(
    modifier: Modifier,
    state: LazyGridState,
    slots: LazyGridSlotsProvider,
    contentPadding: PaddingValues,
    reverseLayout: Boolean,
    flingBehavior: FlingBehavior,
    userScrollEnabled: Boolean,
    verticalArrangement: Arrangement.Vertical,
    horizontalArrangement: Arrangement.Horizontal,
    content: LazyGridScope.() -> Unit
) {
    // rememberUpdatedState lets the derived state read the newest content lambda without
    // rebuilding itemProviderLambda, which is keyed only on state.
    val latestContent = rememberUpdatedState(content)
    val itemProviderLambda = remember(state) {
        // referentialEqualityPolicy treats every new content lambda or interval content as a
        // change. The provider is rebuilt then, and its readers are invalidated.
        val intervalContentState = derivedStateOf(referentialEqualityPolicy()) {
            LazyGridIntervalContent(latestContent.value)
        }
        val itemProviderState = derivedStateOf(referentialEqualityPolicy()) {
            LazyGridItemProviderImpl(state, intervalContentState.value)
        }
        // A function reference to the derived value is handed on, so measure and semantics read
        // the provider lazily and subscribe to its changes there rather than during composition.
        itemProviderState::value
    }
    val semanticState = remember(state, reverseLayout) { LazyGridSemanticState(state) }
    val coroutineScope = rememberCoroutineScope()
    val graphicsContext = LocalGraphicsContext.current
    // The keys cover every input captured by the policy except itemProviderLambda and
    // coroutineScope; both stay the same for a given state within this composition.
    val measurePolicy = remember(
        state,
        slots,
        contentPadding,
        reverseLayout,
        horizontalArrangement,
        verticalArrangement,
        graphicsContext
    ) {
        LazyGridMeasurePolicy(
            state,
            contentPadding,
            reverseLayout,
            itemProviderLambda,
            slots,
            verticalArrangement,
            horizontalArrangement,
            coroutineScope,
            graphicsContext
        )
    }
    // Orientation is fixed to vertical, and the semantics, beyond-bounds and scrolling modifiers
    // all receive it.
    val orientation = Orientation.Vertical
    val beyondBoundsState = remember(state) { LazyGridBeyondBoundsState(state) }
    // The state's remeasurement and await-layout modifiers come first so the state can remeasure
    // and await this layout. scrollingContainer comes last and turns drags and flings into
    // scrolling of state.
    LazyItemsLayout(
        itemProviderLambda,
        modifier
            .then(state.remeasurementModifier)
            .then(state.awaitLayoutModifier)
            .lazyLayoutSemantics(itemProviderLambda, semanticState, orientation, userScrollEnabled, reverseLayout)
            .lazyLayoutBeyondBoundsModifier(
                beyondBoundsState,
                state.beyondBoundsInfo,
                reverseLayout,
                LocalLayoutDirection.current,
                orientation,
                userScrollEnabled
            )
            .then(state.itemAnimator.modifier)
            .scrollingContainer(
                state,
                orientation,
                userScrollEnabled,
                reverseLayout,
                flingBehavior,
                state.internalInteractionSource,
                null
            ),
        state.prefetchState,
        measurePolicy
    )
}

/**
 * Thin wrapper over LazyLayoutContent. The provider lambda sits in rememberUpdatedState, so a new
 * lambda is picked up without recreating the content. LazySaveableStateHolderProvider gives items
 * saveable state that survives scrolling out of view and back.
 */
@Composable
internal fun LazyItemsLayout(
    itemProvider: () -> LazyLayoutItemProvider,
    modifier: Modifier,
    prefetchState: LazyLayoutPrefetchState?,
    measurePolicy: LazyLayoutMeasureScope.(Constraints) -> MeasureResult
) {
    val currentItemProvider = rememberUpdatedState(itemProvider)
    LazySaveableStateHolderProvider { saveableStateHolder ->
        LazyLayoutContent(prefetchState, modifier, measurePolicy, currentItemProvider, saveableStateHolder)
    }
}

/**
 * Renders nothing for null. With blocks, the card shows a scrollable block list whose links open
 * and dismiss. Without blocks, it shows an optional image, the title and up to three body lines,
 * and a card tap opens announcement.link. Any card tap dismisses.
 */
@Composable
internal fun AnnouncementCard(
    announcement: Announcement?,
    onDismiss: () -> Unit,
    modifier: Modifier
) {
    if (announcement == null) return
    val colors = LocalAppColors.current
    val context = LocalContext.current
    Column(
        modifier
            .padding(horizontal = Dimens.screenPadding, vertical = 12.dp)
            .clip(RoundedCornerShape(Dimens.cornerRadius))
            .background(colors.cardBackground)
            .clickable {
                // Only block-less announcements open their link on a card tap; with blocks, a card
                // tap just dismisses, and links come from the blocks instead.
                if (announcement.blocks.isEmpty()) openUrl(context, announcement.link)
                onDismiss()
            }
            .padding(horizontal = 14.dp, vertical = 10.dp)
    ) {
        // The image is shown only without blocks and only when its URL is not blank.
        if (announcement.blocks.isEmpty() && !announcement.image.isBlank()) {
            RemoteImage(
                announcement.image,
                null,
                Modifier
                    .fillMaxWidth()
                    .height(90.dp)
                    .clip(RoundedCornerShape(8.dp)),
                ContentScale.Crop
            )
            Spacer(Modifier.height(6.dp))
        }
        Text(
            announcement.title,
            color = colors.textPrimary,
            style = MaterialTheme.typography.bodyMedium
        )
        if (announcement.blocks.isNotEmpty()) {
            Spacer(Modifier.height(6.dp))
            // The block list is capped at 240 dp high and scrolls inside the card.
            AnnouncementBlocks(
                announcement.blocks,
                { link: String ->
                    openUrl(context, link)
                    onDismiss()
                },
                Modifier
                    .heightIn(max = 240.dp)
                    .verticalScroll(rememberScrollState())
            )
        } else if (announcement.body.length > 0) {
            Spacer(Modifier.height(4.dp))
            // The body appears only when it is non-empty and is cut at three lines.
            Text(
                announcement.body,
                color = colors.textSecondary,
                maxLines = 3,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * Null or blank values are ignored, and any failure, such as no app handling the URI, is swallowed
 * by runCatching. FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
 */
internal fun openUrl(context: Context, value: String?) {
    if (value.isNullOrBlank()) return
    runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(value))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}

/**
 * Share-to-unlock dialog for two scopes. "member" counts member shares toward a timed window; any
 * other scope counts shares toward the next group of videos. It reads the share row and watch
 * policy as lifecycle-aware state and builds its text from policy templates plus progress. It
 * calls onUnlocked once the row qualifies and no share is pending, and maps confirm to starting a
 * share or retrying its save.
 */
@Composable
internal fun UnlockDialog(
    graph: AppContainer,
    scope: String,
    onUnlocked: () -> Unit,
    onCancel: () -> Unit
) {
    val context = LocalContext.current
    val repository = graph.userRepository
    val shareRowState = repository.shareRow.collectWithLifecycle(null)
    val policyState = graph.repository.watchPolicy.collectWithLifecycle()
    // A share is in progress while the row holds a non-empty pendingShareId. awaitingSave
    // additionally requires returnedAt above 0, leaving only the save to retry.
    val shareInProgress = shareRowState.value?.pendingShareId?.isNotEmpty() == true
    val isSaving by repository.isSaving.collectWithLifecycle()
    val awaitingSave = shareInProgress && (shareRowState.value?.returnedAt ?: 0L) > 0L
    // now is read at first composition and again when the effect below starts or graph changes; it
    // does not tick while the dialog stays open.
    val now = remember { mutableStateOf(repository.currentTimeSeconds()) }
    LaunchedEffect(graph) {
        now.value = graph.userRepository.currentTimeSeconds()
    }
    // Member progress uses availableShares, which counts 0 once a window has expired. A null now
    // becomes Long.MAX_VALUE, so a row with a start reads as expired. Other scopes show the raw
    // shares count.
    val completed = if (scope == "member") {
        val row = shareRowState.value
        if (row != null) {
            availableShares(row, now.value ?: Long.MAX_VALUE, policyState.value.memberRequiredShares)
        } else {
            0
        }
    } else {
        shareRowState.value?.shares ?: 0
    }
    // The English placeholders {shareCount} and {hours} are first rewritten into the escaped
    // placeholder tokens, and then every token is replaced by a policy number, so explanations may
    // use either form. The progress line clamps completed into 0..required; for example, 5
    // completed of 3 shows 3 / 3.
    val message = if (scope == "member") {
        val policy = policyState.value
        val required = policy.memberRequiredShares
        val explanation = policy.memberExplanation
        (if (explanation.isBlank()) {
            "\u5206\u4eab\u5e94\u7528\u5230\u5fae\u4fe1\u7fa4\n\n\u5206\u4eab\u5230\u5fae\u4fe1\u5e76\u8fd4\u56de{\u5206\u4eab\u6570}\u6b21\uff0c\u5373\u53ef\u514d\u8d39\u5f00\u901a{\u65f6\u957f}\u5c0f\u65f6\u4f1a\u5458\n\n\u8bf7\u5728\u5fae\u4fe1\u4e2d\u5206\u4eab\u5e76\u505c\u7559\u81f3\u5c11{\u505c\u7559\u79d2\u6570}\u79d2\u540e\u8fd4\u56de\n\n\u4f1a\u5458\u671f\u95f4\u6240\u6709\u89c6\u9891\u514d\u5206\u4eab"
        } else {
            explanation
        })
            .replace("{shareCount}", "{\u5206\u4eab\u6570}")
            .replace("{hours}", "{\u65f6\u957f}")
            .replace("{\u5206\u4eab\u6570}", required.toString())
            .replace("{\u65f6\u957f}", policy.memberDurationHours.toString())
            .replace("{\u505c\u7559\u79d2\u6570}", policy.shareMinimumSeconds.toString()) +
            "\n\n\u5df2\u5b8c\u6210 " + completed.coerceIn(0, required) + " / " + required + " \u6b21"
    } else {
        val policy = policyState.value
        val explanation = policy.unlockExplanation
        val template = if (explanation.isBlank()) {
            "\u6bcf\u770b {\u89c6\u9891\u6570} \u4e2a\u89c6\u9891\uff0c\u9700\u8981\u5206\u4eab\u5230\u5fae\u4fe1\u5e76\u8fd4\u56de {\u5206\u4eab\u6570} \u6b21\uff0c\u624d\u80fd\u7ee7\u7eed\u770b\u4e0b\u4e00\u7ec4 {\u89c6\u9891\u6570} \u4e2a\u89c6\u9891\u3002"
        } else {
            explanation
        }
        // Non-member text combines the filled template, the share instruction and the progress
        // line; blank parts are dropped and the rest are joined by blank lines.
        val progressLine = "\u5df2\u5b8c\u6210 " + completed.coerceIn(0, policy.requiredShareCount) + " / " +
            policy.requiredShareCount + " \u6b21"
        listOf(
            template
                .replace("{watchCount}", "{\u89c6\u9891\u6570}")
                .replace("{shareCount}", "{\u5206\u4eab\u6570}")
                .replace("{\u89c6\u9891\u6570}", policy.freeWatchCount.toString())
                .replace("{\u5206\u4eab\u6570}", policy.requiredShareCount.toString())
                .replace("{\u505c\u7559\u79d2\u6570}", policy.shareMinimumSeconds.toString()),
            policy.shareInstruction.replace("{\u505c\u7559\u79d2\u6570}", policy.shareMinimumSeconds.toString()),
            progressLine
        ).filter { !it.isBlank() }.joinToString("\n\n")
    }
    // When the row marks the share invalid, a fixed notice is prefixed to the message, and the
    // title below switches to its own fixed text.
    val body = if (shareRowState.value?.shareInvalid == true) {
        "\u8fd4\u56de\u8fc7\u5feb\u6216\u672c\u6b21\u5206\u4eab\u5df2\u5931\u6548\uff0c\u672c\u6b21\u672a\u8ba1\u6b21\u3002\n\n" + message
    } else {
        message
    }
    // Dismissing first cancels any launched share through shareLauncher, then calls onCancel.
    val onDismiss: () -> Unit = {
        graph.shareLauncher.cancel(context)
        onCancel()
    }
    // Re-evaluates unlocking whenever a share-row field that affects it, now, or the policy
    // changes. Member scope unlocks on an active window and other scopes when canWatch passes. In
    // both, shareInProgress from the current composition holds unlocking back until pendingShareId
    // clears.
    LaunchedEffect(
        shareRowState.value?.memberShares,
        shareRowState.value?.start,
        shareRowState.value?.end,
        shareRowState.value?.watched,
        shareRowState.value?.pendingShareId,
        now.value,
        policyState.value
    ) {
        val row = shareRowState.value ?: return@LaunchedEffect
        val currentTime = now.value ?: return@LaunchedEffect
        val unlocked = if (scope == "member") {
            isRowActive(row, currentTime)
        } else {
            canWatch(row, currentTime, policyState.value)
        }
        if (unlocked && !shareInProgress) {
            onUnlocked()
        }
    }
    val title = if (shareRowState.value?.shareInvalid == true) {
        "\u5206\u4eab\u672a\u6210\u529f"
    } else if (scope == "member") {
        stringResource(R.string.member_dialog_title)
    } else {
        "\u5206\u4eab\u89e3\u9501\u89c2\u770b"
    }
    val memberProgress = if (scope == "member") completed else null
    val requiredShares = policyState.value.memberRequiredShares
    // Confirm stays enabled while a save awaits retry, but is disabled while saving or while a
    // share is out and has not returned.
    val confirmEnabled = !isSaving && (!shareInProgress || awaitingSave)
    // Label priority: saving, then retry save, then waiting for return, then the scope's start
    // label.
    val confirmText = when {
        isSaving -> "\u6b63\u5728\u4fdd\u5b58\u5206\u4eab\u2026"
        awaitingSave -> "\u91cd\u8bd5\u4fdd\u5b58\u5206\u4eab"
        shareInProgress -> "\u7b49\u5f85\u4ece\u5fae\u4fe1\u8fd4\u56de\u2026"
        scope == "member" -> stringResource(R.string.member_share_confirm)
        else -> "\u6253\u5f00\u5fae\u4fe1\u5206\u4eab"
    }
    val dismissText = if (scope == "member") stringResource(R.string.member_dialog_dismiss) else "\u7a0d\u540e\u518d\u8bf4"
    // A save retry takes precedence. A new share is launched only when none is pending; otherwise
    // the tap does nothing.
    val onConfirm: () -> Unit = {
        if (awaitingSave) {
            graph.userRepository.retrySaveShare()
        } else if (!shareInProgress) {
            graph.shareLauncher.shareToWeChat(context, scope, policyState.value)
        }
    }
    // Outside taps cannot close the dialog but back can, and both paths run onDismiss. Progress is
    // passed only for member scope, while progressTotal is always memberRequiredShares.
    SharePromptDialog(
        title = title,
        message = body,
        confirmText = confirmText,
        onConfirm = onConfirm,
        dismissText = dismissText,
        onDismiss = onDismiss,
        onDismissRequest = onDismiss,
        dismissOnClickOutside = false,
        dismissOnBackPress = true,
        progress = memberProgress,
        progressTotal = requiredShares,
        confirmEnabled = confirmEnabled
    )
}

/**
 * 64 dp wide clickable column with a tinted 28 dp icon and a white label; the label doubles as the
 * icon's content description.
 */
@Composable
internal fun IconLabel(iconRes: Int, label: String, color: Color, onClick: () -> Unit) {
    Column(
        Modifier
            .width(64.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painterResource(iconRes),
            contentDescription = label,
            modifier = Modifier.size(28.dp),
            colorFilter = ColorFilter.tint(color)
        )
        Spacer(Modifier.height(5.dp))
        Text(label, color = Color.White, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * One full-screen short: player surface, optional thumbnail cover, a transparent tap layer, a
 * centered play button, the title, and share and favorite actions. The active page adds buffering,
 * error and lock overlays plus a progress bar. Taps toggle playback when canPlay and otherwise
 * call onUnlock.
 */
@Composable
internal fun VideoCard(
    item: VideoItem,
    isActive: Boolean,
    graph: AppContainer,
    player: ExoPlayer,
    showThumbnail: Boolean,
    isPlaying: Boolean,
    isBuffering: Boolean,
    error: String?,
    progress: () -> Float,
    canPlay: Boolean,
    onUnlock: () -> Unit,
    onShare: (VideoItem) -> Unit,
    onFavoriteToggle: (VideoItem) -> Unit
) {
    val colors = LocalAppColors.current
    // The favorite flow is recreated only when playurl changes, so recomposition does not restart
    // collection; it reads false until the first emission.
    val favoriteFlow = remember(item.playurl) {
        graph.userRepository.observeFavorite(item.playurl)
    }
    val isFavorite by favoriteFlow.collectWithLifecycle(false)
    Box(Modifier.fillMaxSize()) {
        // The same player instance is passed to the surface of every composed page.
        VideoSurface(player, Modifier.fillMaxSize(), 0, isPlaying)
        if (showThumbnail) {
            RemoteImage(item.thumb, null, Modifier.fillMaxSize(), ContentScale.Crop)
        }
        // The full-size layer handles double taps through pointerInput and single taps through
        // clickable. The pointerInput block is keyed on isActive, canPlay and player, so it
        // restarts with fresh values when they change.
        Box(
            Modifier
                .fillMaxSize()
                .pointerInput(isActive, canPlay, player) {
                    detectTapGestures(onDoubleTap = {
                        if (isActive && canPlay) {
                            if (player.isPlaying) player.pause() else player.play()
                        }
                    })
                }
                .clickable {
                    if (canPlay) {
                        if (player.isPlaying) player.pause() else player.play()
                    } else {
                        onUnlock()
                    }
                }
        )
        // The play button appears only when idle: not playing, no thumbnail, not buffering and no
        // error.
        if (!isPlaying && !showThumbnail && !isBuffering && error == null) {
            Box(
                Modifier
                    .align(Alignment.Center)
                    .size(72.dp)
                    .clip(RoundedCornerShape(36.dp))
                    .background(Color(0x33000000))
                    .clickable {
                        if (canPlay) player.play() else onUnlock()
                    },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painterResource(R.drawable.ic_play_circle),
                    contentDescription = stringResource(R.string.player_play),
                    modifier = Modifier.size(36.dp)
                )
            }
        }
        Text(
            item.title,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = Dimens.screenPadding, end = 96.dp, bottom = 38.dp),
            color = Color.White,
            maxLines = 2,
            style = MaterialTheme.typography.titleMedium
        )
        Column(
            Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 10.dp, bottom = 104.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            IconLabel(R.drawable.ic_share, stringResource(R.string.share), Color.White) { onShare(item) }
            Spacer(Modifier.height(8.dp))
            IconLabel(
                if (isFavorite) R.drawable.ic_favorite else R.drawable.ic_favorite_border,
                stringResource(if (isFavorite) R.string.favorited else R.string.favorite),
                if (isFavorite) colors.accent else Color.White
            ) { onFavoriteToggle(item) }
        }
        if (isActive) {
            // The buffering overlay needs a playable video and no error, so it never shows
            // together with the error text.
            if (canPlay && isBuffering && error == null) {
                Column(
                    Modifier
                        .align(Alignment.Center)
                        .background(Color.Black.copy(alpha = 0.65f))
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(Modifier.size(28.dp), color = colors.accent)
                    Text(
                        "\u6b63\u5728\u7f13\u51b2\u2026",
                        modifier = Modifier.padding(top = 8.dp),
                        color = Color.White
                    )
                }
            }
            if (error != null) {
                Text(
                    error,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .background(Color.Black.copy(alpha = 0.85f))
                        .clickable {
                            // Tapping an error prepares and restarts the player when playable;
                            // otherwise it asks to unlock.
                            if (canPlay) {
                                player.prepare()
                                player.play()
                            } else {
                                onUnlock()
                            }
                        }
                        .padding(20.dp),
                    color = Color.White
                )
            }
            if (!canPlay) {
                Text(
                    "\u5206\u4eab\u89e3\u9501\uff0c\u7ee7\u7eed\u89c2\u770b",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .background(Color.Black.copy(alpha = 0.8f))
                        .clickable(onClick = onUnlock)
                        .padding(20.dp),
                    color = Color.White
                )
            }
            // progress() is read inside drawBehind, so progress updates redraw only the 2 dp bar
            // instead of recomposing the card.
            Box(
                Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(2.dp)
                    .drawBehind {
                        drawRect(colors.accent, size = Size(size.width * progress(), size.height))
                    }
            )
        }
    }
}

/**
 * Vertical pager of shorts sharing one player kept in playerHolder. ON_START creates it through
 * initPlayer; ON_STOP or disposal frees it through releasePlayer, which stores position, video id
 * and play-when-ready for the next start. Effects track the current page, start the current item,
 * poll progress every frame and show UnlockDialog when a lock is requested. An empty list shows a
 * refreshable error header instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ShortsScreen(
    state: ShortsState,
    graph: AppContainer,
    onDismissNotice: () -> Unit,
    onEnterPage: (Int, VideoItem) -> Unit,
    onShare: (VideoItem) -> Unit,
    onFavoriteToggle: (VideoItem) -> Unit,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    val videos = state.videos
    if (videos.isEmpty()) {
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = onRefresh,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            SectionHeader(state.error, true, onRetry)
        }
        return
    }
    // Clamped into the list, so currentIndex 12 with 10 videos starts at page 9; it applies only
    // when the pager state is first created.
    val initialPage = state.currentIndex.coerceIn(0, videos.lastIndex)
    val pagerState = rememberPagerState(initialPage = initialPage) { state.videos.size }
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    val currentOnEnterPage = rememberUpdatedState(onEnterPage)
    val playerHolder = remember { mutableStateOf<ShortPlayerHolder?>(null) }
    // savedPaused, savedVideoId, savedPosition, savedIndex and pendingShareId use rememberSaveable
    // and survive activity recreation; the other holders reset with the composition.
    val savedPaused = rememberSaveable { mutableStateOf(false) }
    val savedVideoId = rememberSaveable { mutableStateOf<String?>(null) }
    val savedPosition = rememberSaveable { mutableStateOf(0L) }
    val savedIndex = rememberSaveable { mutableStateOf(0) }
    val shareRow = graph.userRepository.shareRow.collectWithLifecycle(null)
    val showLock = remember { mutableStateOf(false) }
    val lockDismissed = remember { mutableStateOf(false) }
    val lockedVideoId = remember { mutableStateOf<String?>(null) }
    val isBuffering = remember { mutableStateOf(false) }
    val showThumbnail = remember { mutableStateOf(true) }
    val playbackError = remember { mutableStateOf<String?>(null) }
    val progress = remember { mutableFloatStateOf(0f) }
    val pendingShareId = rememberSaveable { mutableStateOf<String?>(null) }
    val currentPage = remember { mutableIntStateOf(0) }
    val savedPositionMs = remember { mutableLongStateOf(0L) }
    val releasedVideoId = remember { mutableStateOf<String?>(null) }
    val wasPlaying = remember { mutableStateOf(true) }
    val appRelease by graph.repository.appRelease.collectWithLifecycle()
    // A forced update suppresses autoplay below and the unlock dialog.
    val forceUpdate = appRelease.force && appRelease.versionCode > 10005
    LaunchedEffect(shareRow.value, savedPaused.value, pendingShareId.value) {
        // Clears the local pendingShareId once the share row no longer carries one, so the local
        // copy cannot outlive the repository's.
        if (pendingShareId.value != null && shareRow.value?.pendingShareId.isNullOrEmpty()) {
            pendingShareId.value = null
        }
    }
    // addObserver delivers the events that bring the observer up to the current state, so an owner
    // that is already started creates the player at once. onDispose also releases, and
    // releasePlayer tolerates a null holder.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> initPlayer(
                    context, graph, playerHolder, showThumbnail, playbackError, isBuffering, pendingShareId,
                    currentPage, currentOnEnterPage, savedVideoId, savedPosition, savedIndex, savedPaused,
                    showLock, lockDismissed, lockedVideoId
                )
                Lifecycle.Event.ON_STOP -> releasePlayer(
                    playerHolder, savedPositionMs, releasedVideoId, wasPlaying, graph, isBuffering,
                    playbackError, showThumbnail
                )
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            releasePlayer(
                playerHolder, savedPositionMs, releasedVideoId, wasPlaying, graph, isBuffering,
                playbackError, showThumbnail
            )
        }
    }
    val currentVideo = videos.getOrNull(pagerState.currentPage)
    // On a page change this records the page for the play effect and re-arms the lock dialog. It
    // resets the saved position only when the item id differs from the saved one, so returning to
    // the same video keeps its position.
    LaunchedEffect(pagerState.currentPage, currentVideo?.id) {
        currentPage.intValue = pagerState.currentPage
        lockDismissed.value = false
        val item = state.videos.getOrNull(pagerState.currentPage) ?: return@LaunchedEffect
        if (item.id != savedVideoId.value) {
            savedVideoId.value = item.id
            savedPosition.value = 0L
        }
        savedIndex.value = pagerState.currentPage
    }
    LaunchedEffect(
        playerHolder.value,
        currentPage.intValue,
        savedPaused.value,
        videos.getOrNull(currentPage.intValue),
        forceUpdate
    ) {
        // Runs when the holder appears, the page, the pause flag, the current item or forceUpdate
        // changes. The saved position is reused only for the video playing at the last release.
        // Autoplay requires no forced update, no pause, and that the player was playing at
        // release.
        val holder = playerHolder.value ?: return@LaunchedEffect
        val item = state.videos.getOrNull(currentPage.intValue) ?: return@LaunchedEffect
        playbackError.value = null
        val startPosition = if (item.id == releasedVideoId.value) savedPositionMs.longValue else 0L
        holder.play(item, startPosition, !forceUpdate && !savedPaused.value && wasPlaying.value)
    }
    LaunchedEffect(playerHolder.value) {
        val holder = playerHolder.value ?: return@LaunchedEffect
        // Polls once per frame while the holder is unchanged. An unknown, non-positive duration
        // before preparation reports 0 progress.
        while (isActive) {
            withFrameMillis { }
            val duration = holder.player.duration
            progress.floatValue = if (duration > 0L) holder.player.currentPosition.toFloat() / duration else 0f
        }
    }
    // Shows while a lock is requested, the user has not cancelled it on this page, and no forced
    // update is pending. Unlocking clears the lock and resumes playback.
    if (showLock.value && !lockDismissed.value && !forceUpdate) {
        UnlockDialog(
            graph,
            "short",
            onUnlocked = {
                showLock.value = false
                wasPlaying.value = true
                playerHolder.value?.player?.play()
            },
            onCancel = { lockDismissed.value = true }
        )
    }
    PullToRefreshBox(
        isRefreshing = state.isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize()
    ) {
        VerticalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            val item = state.videos[page]
            val holder = playerHolder.value
            // Pages render nothing until a player exists, for example before ON_START.
            if (holder != null) {
                VideoCard(
                    item = item,
                    isActive = page == pagerState.currentPage,
                    graph = graph,
                    player = holder.player,
                    showThumbnail = showThumbnail.value,
                    isPlaying = !savedPaused.value,
                    isBuffering = isBuffering.value,
                    error = playbackError.value,
                    progress = { progress.floatValue },
                    canPlay = lockedVideoId.value != item.id,
                    onUnlock = {
                        showLock.value = true
                        lockDismissed.value = false
                    },
                    onShare = onShare,
                    onFavoriteToggle = onFavoriteToggle
                )
            }
        }
    }
}

/**
 * Plain setter that assigns value to target, the same as setActiveState below.
 */
internal fun setVisibleState(target: MutableState<Boolean>, value: Boolean) {
    target.value = value
}

internal fun setActiveState(target: MutableState<Boolean>, value: Boolean) {
    target.value = value
}

/**
 * Stores the position, current item id and playWhenReady before releasing, so the next initPlayer
 * call can resume. Then it releases the network monitor, player and preload manager and clears the
 * preloaded ids. The UI state reset at the end runs even when no holder exists.
 */
internal fun releasePlayer(
    playerHolder: MutableState<ShortPlayerHolder?>,
    savedPositionMs: MutableLongState,
    releasedVideoId: MutableState<String?>,
    wasPlaying: MutableState<Boolean>,
    graph: AppContainer,
    isBuffering: MutableState<Boolean>,
    playbackError: MutableState<String?>,
    showThumbnail: MutableState<Boolean>
) {
    val holder = playerHolder.value
    if (holder != null) {
        // These reads happen before player.release() below, while the player still holds the
        // values.
        savedPositionMs.longValue = holder.player.currentPosition
        releasedVideoId.value = holder.currentItem?.id
        wasPlaying.value = holder.player.playWhenReady
        val item = holder.currentItem
        if (item != null) {
            // Position and duration are copied into locals so the coroutine, launched on
            // graph.scope and outliving this screen, never touches the released player.
            val position = holder.player.currentPosition
            val duration = holder.player.duration
            graph.scope.launch {
                graph.userRepository.saveProgress(item, position, duration)
            }
        }
        holder.networkMonitor.release()
        holder.player.release()
        holder.preloadManager.release()
        holder.preloadedIds.clear()
        Log.d("Playback", "released short player and preload window")
    }
    // Returns the UI to its covered state: no holder, thumbnail shown, no buffering and no error.
    playerHolder.value = null
    isBuffering.value = false
    playbackError.value = null
    showThumbnail.value = true
}

/**
 * Returns early if a holder exists, so repeated ON_START events never create a second player.
 * Otherwise it builds a ShortPlayerHolder with the media cache and attaches ShortsPlayerListener,
 * which gets the shared state holders. It also attaches ShortsAnalyticsListener, which gets
 * lockedVideoId and playbackError.
 */
internal fun initPlayer(
    context: Context,
    graph: AppContainer,
    playerHolder: MutableState<ShortPlayerHolder?>,
    showThumbnail: MutableState<Boolean>,
    playbackError: MutableState<String?>,
    isBuffering: MutableState<Boolean>,
    pendingShareId: MutableState<String?>,
    currentPage: MutableIntState,
    onEnterPage: State<(Int, VideoItem) -> Unit>,
    savedVideoId: MutableState<String?>,
    savedPosition: MutableState<Long>,
    savedIndex: MutableState<Int>,
    savedPaused: MutableState<Boolean>,
    showLock: MutableState<Boolean>,
    lockDismissed: MutableState<Boolean>,
    lockedVideoId: MutableState<String?>
) {
    if (playerHolder.value != null) return
    // The application context keeps the holder from referencing the activity.
    val appContext = context.applicationContext
    val holder = ShortPlayerHolder(appContext, graph.mediaCache)
    val listener = ShortsPlayerListener(
        holder, showThumbnail, playbackError, graph, isBuffering, pendingShareId, currentPage, onEnterPage,
        savedVideoId, savedPosition, savedIndex, savedPaused, showLock, lockDismissed, playerHolder
    )
    val player = holder.player
    player.addListener(listener)
    player.addAnalyticsListener(ShortsAnalyticsListener(holder, lockedVideoId, playbackError))
    // Published only after both listeners are attached, so effects keyed on playerHolder always
    // see a wired player.
    playerHolder.value = holder
}

/**
 * Returns the row after one completed share. Member scope adds one share, capped at required. An
 * active window keeps its start and end; otherwise reaching required opens a window from now
 * lasting memberDurationHours * 3600, and falling short clears both. Example: required 3, two
 * shares, inactive window gives shares 3, start now, end now + hours * 3600.
 */
internal fun applyShare(
    row: ShareRow,
    scope: String,
    now: Long,
    policy: WatchPolicy
): ShareRow = when (scope) {
    "member" -> {
        val required = policy.memberRequiredShares
        val shares = minOf(availableShares(row, now, required) + 1, required)
        row.copy(
            memberShares = shares,
            start = if (isRowActive(row, now)) row.start else if (shares >= required) now else null,
            end = if (isRowActive(row, now)) {
                row.end
            } else if (shares >= required) {
                policy.memberDurationHours * 3600L + now
            } else {
                null
            },
        )
    }

    else -> if (!policy.enabled || isRowActive(row, now) || row.watched < policy.freeWatchCount) {
        row
    } else {
        // In other scopes a share changes nothing while watching is still free: policy disabled,
        // window active, or watched below freeWatchCount. Otherwise shares grow, and reaching
        // requiredShareCount resets watched and shares to 0, so canWatch passes again when
        // freeWatchCount is positive. Example with required 2: 0 becomes 1, then 1 resets both to
        // 0.
        val next = row.shares + 1
        if (next >= policy.requiredShareCount) {
            row.copy(watched = 0, shares = 0)
        } else {
            row.copy(shares = next)
        }
    }
}

/**
 * The same condition applyShare uses to leave a row unchanged.
 */
internal fun canWatch(row: ShareRow, now: Long, policy: WatchPolicy): Boolean =
    !policy.enabled || isRowActive(row, now) || row.watched < policy.freeWatchCount

/**
 * Returns at once if nothing is pressed in the current event. Otherwise it waits on the Final
 * pass, after other handlers have seen each event, until every pointer is released.
 */
internal suspend fun AwaitPointerEventScope.awaitAllPointersUp() {
    if (currentEvent.changes.fastAny { it.pressed }) {
        do {
            val event = awaitPointerEvent(PointerEventPass.Final)
        } while (event.changes.fastAny { it.pressed })
    }
}

/**
 * Runs block repeatedly inside one pointer-event scope, waiting for all pointers up between runs
 * so one touch is not detected twice. It stops when the captured caller context is cancelled.
 */
internal suspend fun PointerInputScope.awaitGestures(block: suspend AwaitPointerEventScope.() -> Unit) {
    val currentContext = currentCoroutineContext()
    awaitPointerEventScope {
        while (currentContext.isActive) {
            block()
            awaitAllPointersUp()
        }
    }
}

/**
 * A negative index is reported first, then a negative size is an argument error; otherwise the
 * message reads, for example, "end index (7) must not be greater than size (5)".
 */
internal fun badPositionIndex(desc: String, index: Int, size: Int): String {
    if (index < 0) {
        return Strings.lenientFormat("%s (%s) must not be negative", desc, index)
    }
    if (size < 0) {
        throw IllegalArgumentException("negative size: $size")
    }
    return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
}

/**
 * Message for an empty half-open range, such as from 5 until 5.
 */
internal fun emptyRangeMessage(from: Number, until: Number): String =
    "Random range is empty: [$from, $until)."

/**
 * Lists item indices to keep composed outside the viewport: pinned items outside the beyond-bounds
 * range first, then every index from the lowest interval start to the highest end, capped at
 * itemCount - 1. With no intervals and no pins it returns an empty list.
 */
internal fun visibleIndices(
    itemProvider: LazyLayoutItemProvider,
    pinnedItemList: LazyLayoutPinnedItemList,
    beyondBoundsInfo: LazyLayoutBeyondBoundsInfo
): List<Int> {
    if (!beyondBoundsInfo.hasIntervals() && pinnedItemList.isEmpty()) {
        return emptyList()
    }
    val indices = ArrayList<Int>()
    val range: IntRange = if (beyondBoundsInfo.hasIntervals()) {
        val intervals = beyondBoundsInfo.beyondBoundsItems
        if (intervals.isEmpty()) {
            throw NoSuchElementException("MutableVector is empty.")
        }
        // Example: intervals 5..8 and 2..4 with 7 items give the range 2..6.
        var start = intervals.content[0]!!.start
        for (i in 0 until intervals.size) {
            val intervalStart = intervals.content[i]!!.start
            if (intervalStart < start) start = intervalStart
        }
        if (start < 0) {
            throw IllegalArgumentException("negative minIndex")
        }
        if (intervals.isEmpty()) {
            throw NoSuchElementException("MutableVector is empty.")
        }
        var end = intervals.content[0]!!.end
        for (i in 0 until intervals.size) {
            val intervalEnd = intervals.content[i]!!.end
            if (intervalEnd > end) end = intervalEnd
        }
        start..min(end, itemProvider.itemCount - 1)
    } else {
        IntRange.EMPTY
    }
    for (i in 0 until pinnedItemList.size) {
        val item = pinnedItemList[i]
        // findIndexByKey relocates each pinned item by key, with its last index as a hint, so pins
        // follow items that moved. Indices outside 0 until itemCount are dropped, and indices
        // inside the range are skipped so none is listed twice.
        val index = itemProvider.findIndexByKey(item.key, item.index)
        if (index !in range && index >= 0 && index < itemProvider.itemCount) {
            indices.add(index)
        }
    }
    for (index in range) {
        indices.add(index)
    }
    return indices
}

/**
 * Operations an AbstractFuture delegates for its value and waiter fields: compare-and-set methods
 * report whether the swap happened, the take methods return the current head for a future, and the
 * setters update one waiter node. Each concrete subclass supplies the atomic mechanism.
 */
abstract class FutureStateHelper {
    abstract fun compareAndSetValue(future: AbstractFuture<*>, expect: Any?, update: Any?): Boolean

    abstract fun compareAndSetWaiters(future: AbstractFuture<*>, expect: z3.l_2?, update: z3.l_2?): Boolean

    abstract fun takeListeners(future: AbstractFuture<*>): z3.d_2?

    abstract fun takeWaiters(future: AbstractFuture<*>): z3.l_2?

    abstract fun setNext(waiter: z3.l_2, next: z3.l_2?)

    abstract fun setThread(waiter: z3.l_2, thread: Thread?)
}
