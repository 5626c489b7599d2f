/*
 * A no-argument callback that flips showDialog between true and false each time it runs.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.MutableState

private class TabScreensShowDialogToggle(
    private val showDialog: MutableState<Boolean>
) : () -> Unit
{
    override fun invoke()
    {
        showDialog.value = showDialog.value.not()
    }
}
