/*
 * Runs a saved search from history. It fills in the query, runs the search with that text, then
 * closes the search view.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.MutableState

internal class SearchHistoryItemClick(
    private val item: String,
    private val onSearchClick: (String) -> Unit,
    private val queryText: MutableState<String>,
    private val active: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        queryText.value = item
        onSearchClick(item)
        active.value = false
    }
}
