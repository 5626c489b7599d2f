/*
 * An action that flips a shared dialog-visibility flag on each call, turning true to false and
 * back.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.runtime.MutableState

private class PlayerScreenToggleDialogAction(
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDialog.value = !showDialog.value
    }
}
