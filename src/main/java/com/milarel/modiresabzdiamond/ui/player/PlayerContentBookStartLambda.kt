/*
 * Captures a player UI state and, when composed, renders PlayerContentBookStart with it,
 * unchanged.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.runtime.Composable

internal class PlayerContentBookStartLambda(
    private val uiState: PlayerUiState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PlayerContentBookStart(
            uiState = uiState
        )
    }
}
