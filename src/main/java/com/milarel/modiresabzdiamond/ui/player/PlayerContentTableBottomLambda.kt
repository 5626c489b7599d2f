/*
 * Holds a UI state and three callbacks and, when composed, passes all four unchanged to
 * PlayerTopAppBar, so the caller can hand it around as a composable slot.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.runtime.Composable

internal class PlayerContentTableBottomLambda(
    private val uiState: PlayerUiState,
    private val onBackPress: () -> Unit,
    private val onBookmark: (String) -> Unit,
    private val onThreeButtonClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PlayerTopAppBar(
            uiState = uiState,
            onBackPress = onBackPress,
            onBookmark = onBookmark,
            onThreeButtonClick = onThreeButtonClick
        )
    }
}
