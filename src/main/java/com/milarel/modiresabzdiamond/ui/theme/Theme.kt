/*
 * Defines the app's colours, tab brushes and text sizes, and applies them through
 * MilaRelDiamondTheme, which callers wrap around their content. Each colour scheme sets only
 * primary, secondary and tertiary, and the typography sets only the three display styles. Every
 * other role falls back to the Material 3 defaults.
 */
package com.milarel.modiresabzdiamond.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val GreenColor = Color(0xFF39770C)
val LightBlueColor = Color(0xFF8EC9F0)

/**
 * Backgrounds of the selected and the other tabs of Home's tab row.
 */
val CurrentTabLinear = Brush.verticalGradient(listOf(GreenColor, Color(0xFF4C9716)))
/**
 * The darker pair, for tabs that are not selected; both tab brushes run from top to bottom.
 */
val NotCurrentTabLinear = Brush.verticalGradient(listOf(Color(0xFF1B3A06), Color(0xFF2A5210)))

/**
 * The start margin of list content.
 */
val keyline1 = 16.dp

private val LightColors = lightColorScheme(primary = GreenColor, secondary = Color(0xFF4C9716), tertiary = Color(0xFF1B3A06))
private val DarkColors = darkColorScheme(primary = Color(0xFF8BC34A), secondary = Color(0xFF4C9716), tertiary = LightBlueColor)

/**
 * The display styles are the app's large texts (titles, buttons, messages), sized for a phone.
 */
private val AppTypography = Typography(
    displayLarge = TextStyle(fontSize = 22.sp, lineHeight = 28.sp),
    displayMedium = TextStyle(fontSize = 18.sp, lineHeight = 24.sp),
    displaySmall = TextStyle(fontSize = 15.sp, lineHeight = 20.sp),
)

@Composable
fun MilaRelDiamondTheme(
    darkTheme: Boolean,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // The scheme is chosen from darkTheme alone, so each caller has to pass it.
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, typography = AppTypography, content = content)
}
