/*
 * Defines the app's dimensions and dark palette for Compose, each backed by a Java base class of
 * raw values. Dimens wraps the dp floats in Dp on every read. AppColors stores each Color's packed
 * value in ColorValues and rebuilds the Color on each read. AppTheme provides DarkColors through
 * LocalAppColors, whose default is the same palette.
 */
@file:JvmName("AppThemeKt")
package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** Sizes shared by the feed, shorts and player screens; Java reads the dp floats of [DimenValues]. */
object Dimens : DimenValues() {
    /**
     * Each getter builds a new Dp from the float; for example, 16f becomes 16.dp.
     */
    val screenPadding: Dp get() = Dp(DimenValues.screenPadding)
    val cornerRadius: Dp get() = Dp(DimenValues.cornerRadius)
    val buttonRadius: Dp get() = Dp(DimenValues.buttonRadius)
    val touchTarget: Dp get() = Dp(DimenValues.touchTarget)
    val actionBarHeight: Dp get() = Dp(DimenValues.actionBarHeight)
    val tabHeight: Dp get() = Dp(DimenValues.tabHeight)
    val trackHeight: Dp get() = Dp(DimenValues.trackHeight)
}

/** The app palette (dark video-app theme); Java reads the packed colours of [ColorValues]. */
class AppColors(background: Color, cardBackground: Color, buttonBackground: Color, placeholder: Color, divider: Color, accent: Color, textPrimary: Color, textSecondary: Color, textTertiary: Color) :
    ColorValues(background.value.toLong(), cardBackground.value.toLong(), buttonBackground.value.toLong(), placeholder.value.toLong(), divider.value.toLong(), accent.value.toLong(), textPrimary.value.toLong(), textSecondary.value.toLong(), textTertiary.value.toLong()) {
    /**
     * The cast selects ColorValues' Java field of the same name rather than this getter. toULong
     * restores the bits stored by toLong, so the round trip is exact.
     */
    val background: Color get() = Color((this as ColorValues).background.toULong())
    val cardBackground: Color get() = Color((this as ColorValues).cardBackground.toULong())
    val buttonBackground: Color get() = Color((this as ColorValues).buttonBackground.toULong())
    val placeholder: Color get() = Color((this as ColorValues).placeholder.toULong())
    val divider: Color get() = Color((this as ColorValues).divider.toULong())
    val accent: Color get() = Color((this as ColorValues).accent.toULong())
    val textPrimary: Color get() = Color((this as ColorValues).textPrimary.toULong())
    val textSecondary: Color get() = Color((this as ColorValues).textSecondary.toULong())
    val textTertiary: Color get() = Color((this as ColorValues).textTertiary.toULong())
}

/**
 * Opaque colours given as ARGB hex, in constructor order from background through textTertiary.
 */
@JvmField val DarkColors = AppColors(Color(0xFF0E0E12), Color(0xFF1B1B22), Color(0xFF2A2A33), Color(0xFF24242C), Color(0xFF2C2C35), Color(0xFFFF3D5A), Color(0xFFF2F2F5), Color(0xFFB4B4BE), Color(0xFF8A8A96))

/**
 * A static local: readers with no enclosing provider get its default, DarkColors.
 */
@JvmField val LocalAppColors = staticCompositionLocalOf { DarkColors }

/** Provides the app palette to [content]. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalAppColors provides DarkColors, content = content)
}
