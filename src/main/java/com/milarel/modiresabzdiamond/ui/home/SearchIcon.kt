/*
 * Draws the search icon. Tapping it submits the current query through SearchIconClick, which
 * records the query in history and runs the search.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

@Suppress("FunctionNaming")
private class SearchIcon(
    private val active: MutableState<Boolean>,
    private val searchHistory: SnapshotStateList<String>,
    private val queryText: MutableState<String>,
    private val onSearchClick: (String) -> Unit
) {
    @Composable
    operator fun invoke() {
        // Keyed on all four inputs, so the same handler is reused across recompositions until any
        // of them is replaced.
        val onClick = remember(active, searchHistory, queryText, onSearchClick) {
            SearchIconClick(searchHistory, onSearchClick, active, queryText)
        }
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "Search Icon",
            modifier = Modifier.clickable(onClick = onClick)
        )
    }
}
