// Adapter (not app code): UiHelpers imports scrollingContainer from .gestures; foundation has it in
// androidx.compose.foundation (internal). This hands on to it.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalFoundationApi::class)

package androidx.compose.foundation.gestures

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.scrollingContainer as foundationScrollingContainer
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Modifier.scrollingContainer(
    state: ScrollableState, orientation: Orientation, enabled: Boolean, reverseScrolling: Boolean,
    flingBehavior: FlingBehavior?, interactionSource: MutableInteractionSource?, bringIntoViewSpec: BringIntoViewSpec?,
): Modifier = foundationScrollingContainer(
    state, orientation, enabled, reverseScrolling, flingBehavior, interactionSource, bringIntoViewSpec)
