/*
 * Captures a player UI state and, when composed, passes it unchanged to PlayerContentBookEnd.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.runtime.Composable

internal class PlayerContentBookEndLambda(
    private val uiState: PlayerUiState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PlayerContentBookEnd(
            uiState = uiState
        )
    }
}
