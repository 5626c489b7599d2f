/*
 * Writes each active-state change reported to it into the wrapped MutableState.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.MutableState

private class SearchActiveChange(private val active: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(isActive: Boolean) {
        active.value = isActive
    }
}
