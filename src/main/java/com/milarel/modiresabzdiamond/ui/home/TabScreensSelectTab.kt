/*
 * A no-argument callback that selects a tab by writing its fixed index into tabIndexState.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.MutableState

private class TabScreensSelectTab(
    private val index: Int, private val tabIndexState: MutableState<Int>
) : () -> Unit
{
    override fun invoke()
    {
        tabIndexState.value = index
    }
}
