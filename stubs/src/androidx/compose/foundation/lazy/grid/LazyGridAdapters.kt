// Adapter (not app code): names UiHelpers' LazyVideoList uses that foundation 1.7.8 only has as compiled
// lambdas or private constructors; each hands on to the real foundation grid code.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalFoundationApi::class)

package androidx.compose.foundation.lazy.grid

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.lazy.layout.LazyLayoutSemanticState
import androidx.compose.foundation.lazy.layout.NearestRangeKeyIndexMap
import androidx.compose.ui.graphics.GraphicsContext
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import kotlinx.coroutines.CoroutineScope

/**
 * The grid measure policy below always passes isVertical = true, while the library's call takes
 * either value.
 */
private fun lambdaOf(name: String, vararg args: Any?): Any =
    Class.forName("androidx.compose.foundation.lazy.grid.$name").declaredConstructors.single()
        .apply { isAccessible = true }.newInstance(*args)

/** The vertical grid's measure lambda of `rememberLazyGridMeasurePolicy` (isVertical = true). */
@Suppress("UNCHECKED_CAST")
internal class LazyGridMeasurePolicy(
    state: LazyGridState, contentPadding: PaddingValues, reverseLayout: Boolean,
    itemProviderLambda: () -> LazyLayoutItemProvider, slots: LazyGridSlotsProvider,
    verticalArrangement: Arrangement.Vertical, horizontalArrangement: Arrangement.Horizontal,
    coroutineScope: CoroutineScope, graphicsContext: GraphicsContext,
) : (LazyLayoutMeasureScope, Constraints) -> MeasureResult by lambdaOf(
    "LazyGridKt\$rememberLazyGridMeasurePolicy\$1\$1", state, true, contentPadding, reverseLayout,
    itemProviderLambda, slots, verticalArrangement, horizontalArrangement, coroutineScope, graphicsContext,
) as (LazyLayoutMeasureScope, Constraints) -> MeasureResult

/** The semantics state of `rememberLazyGridSemanticState`. */
internal class LazyGridSemanticState(state: LazyGridState) : LazyLayoutSemanticState by lambdaOf(
    "LazySemanticsKt\$rememberLazyGridSemanticState\$1\$1", state) as LazyLayoutSemanticState

/** The item provider of `rememberLazyGridItemProviderLambda`, with its key-to-index map. */
internal fun LazyGridItemProviderImpl(state: LazyGridState, intervalContent: LazyGridIntervalContent): LazyLayoutItemProvider =
    LazyGridItemProviderImpl(state, intervalContent, NearestRangeKeyIndexMap(state.nearestRange, intervalContent))
