/*
 * Creates a new Compose float state starting at zero; each call gives an independent holder.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ProgressStateInitializer : () -> MutableState<Float> {
    override fun invoke(): MutableState<Float> {
        return mutableStateOf(0f)
    }
}
