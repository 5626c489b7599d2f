/*
 * Submits the current query. It closes the search view, appends the query to history, and runs the
 * search. Empty and repeated queries are appended too.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SearchIconClick(
    private val searchHistory: SnapshotStateList<String>,
    private val onSearchClick: (String) -> Unit,
    private val active: MutableState<Boolean>,
    private val queryText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        active.value = false
        searchHistory.add(queryText.value)
        onSearchClick(queryText.value)
    }
}
