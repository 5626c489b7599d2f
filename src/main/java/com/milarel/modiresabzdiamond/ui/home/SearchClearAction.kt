/*
 * Clears the search in two presses: the first only empties a non-empty query, and the second
 * closes the search and reports an empty query.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.MutableState

private class SearchClearAction(
    private val onSearchClick: (String) -> Unit,
    private val queryText: MutableState<String>,
    private val active: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (queryText.value.isNotEmpty()) {
            queryText.value = ""
        } else {
            active.value = false
            // An empty string is passed, so the caller sees the search as cleared.
            onSearchClick("")
        }
    }
}
