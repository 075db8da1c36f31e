// Adapter (not app code): the content of foundation's LazyLayout (its compiled lambda LazyLayoutKt$LazyLayout$3),
// which UiHelpers' LazyItemsLayout calls by this name.
@file:OptIn(ExperimentalFoundationApi::class)

package androidx.compose.foundation.lazy.layout

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints

@Suppress("UNCHECKED_CAST")
@Composable
fun LazyLayoutContent(
    prefetchState: LazyLayoutPrefetchState?,
    modifier: Modifier,
    measurePolicy: LazyLayoutMeasureScope.(Constraints) -> MeasureResult,
    currentItemProvider: State<() -> LazyLayoutItemProvider>,
    saveableStateHolder: SaveableStateHolder,
) {
    val content = Class.forName("androidx.compose.foundation.lazy.layout.LazyLayoutKt\$LazyLayout\$3")
        .declaredConstructors.single().apply { isAccessible = true }
        .newInstance(prefetchState, modifier, measurePolicy, currentItemProvider) as (SaveableStateHolder, Composer, Int) -> Unit
    content(saveableStateHolder, currentComposer, 0)
}
