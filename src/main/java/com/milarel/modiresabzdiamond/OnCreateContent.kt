package com.milarel.modiresabzdiamond

import androidx.compose.runtime.Composable

private class OnCreateContent(
    private val activity: MainActivity

) {
    /**
     * Forwards composition to the activity's MilaRelDiamondApp composable.
     */
    @Composable
    operator fun invoke() {
        activity.MilaRelDiamondApp()
    }
}
