/*
 * Runs the same submit steps as SearchIconClick when the keyboard action fires.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

private class SearchSubmit(
    private val searchHistory: SnapshotStateList<String>,
    private val onSearchClick: (String) -> Unit,
    private val active: MutableState<Boolean>,
    private val queryText: MutableState<String>
) : (String) -> Unit {
    /**
     * The string passed in is ignored; queryText is used for both the history entry and the
     * search.
     */
    override fun invoke(it: String) {
        active.value = false
        searchHistory.add(queryText.value)
        onSearchClick(queryText.value)
    }
}
