/*
 * Stores each new text from the search field as the current query.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.MutableState

private class SearchQueryChange(private val queryText: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        queryText.value = it
    }
}
