package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Private composable to generate a preview for [PlayerSilentButtons].
 */
@Suppress("unused")
@Preview(showBackground = true)
@Composable
private fun PlayerSilentButtonsPreview() {
    // No arguments are passed, so the preview shows the default parameter values.
    PlayerSilentButtons()
}
