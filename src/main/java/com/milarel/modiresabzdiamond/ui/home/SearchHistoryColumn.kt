/*
 * Draws one clickable row for each saved search query inside a column. Each row shows a history
 * icon and the query text. Rows follow the list's insertion order, so older queries come first and
 * duplicates repeat. Reading the SnapshotStateList during composition makes the column redraw when
 * entries are added.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("FunctionNaming")
private class SearchHistoryColumn(
    private val searchHistory: SnapshotStateList<String>,
    private val queryText: MutableState<String>,
    private val onSearchClick: (String) -> Unit,
    private val active: MutableState<Boolean>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        for (item in searchHistory) {
            // SearchIconClick and SearchSubmit can save empty queries, so these entries are
            // skipped here and never shown.
            if (item.isNotEmpty()) {
                val modifier = Modifier.padding(14.dp)
                // The keys include the row's own item, so each row keeps its own click handler
                // across recompositions. A new handler is built only when one of these states or
                // the callback changes.
                val onClick = remember(
                    queryText,
                    item,
                    onSearchClick,
                    active
                ) {
                    SearchHistoryItemClick(item, onSearchClick, queryText, active)
                }
                Row(
                    modifier = modifier.clickable(
                        onClick = onClick
                    ),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        imageVector = Icons.Default.History,
                        contentDescription = null
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(text = item)
                }
            }
        }
    }
}
