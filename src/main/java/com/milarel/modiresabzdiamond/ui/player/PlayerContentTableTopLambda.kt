/*
 * Captures a player UI state and, when composed, renders PlayerContentTableTopTop with it.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.runtime.Composable

internal class PlayerContentTableTopLambda(
    private val uiState: PlayerUiState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PlayerContentTableTopTop(
            uiState = uiState
        )
    }
}
