/*
 * Previews PlayerScreen with sample state from FakeData whose summary is replaced by text from
 * getSummaryFromResources, sized to the preview's own bounds.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import com.milarel.modiresabzdiamond.data.FakeData

/**
 * Private composable to generate a preview for [PlayerScreen].
 */
@Suppress("unused")
@Preview(showBackground = true)
@Composable
private fun PlayerScreenPreview() {
    // BoxWithConstraints provides the maxWidth and maxHeight that the size class below is built
    // from.
    BoxWithConstraints {
        val context = LocalContext.current
        // copy keeps every other sample field and replaces only summary.
        val uiState = FakeData().previewPlayerUiState.copy(summary = getSummaryFromResources(context))

        // Resizing the preview device changes the size class passed to PlayerScreen.
        val windowSize =
            WindowSizeClass.calculateFromSize(DpSize(this.maxWidth, this.maxHeight))

        // The unnamed arguments bind by parameter position.
        PlayerScreen(
            uiState = uiState,
            onTogglePlayer = {},
            windowSizeClass = windowSize,
            emptyList(),
            {},
            {},
            null,
            userProfile = "",
            {},
            {}
        )
    }
}
