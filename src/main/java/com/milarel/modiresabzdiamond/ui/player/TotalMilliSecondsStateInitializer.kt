/*
 * Creates a new Compose Long state starting at 0L; each call yields a separate, independent
 * holder.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object TotalMilliSecondsStateInitializer :
    () -> MutableState<Long> {
    override fun invoke(): MutableState<Long> {
        return mutableStateOf(0L)
    }
}
