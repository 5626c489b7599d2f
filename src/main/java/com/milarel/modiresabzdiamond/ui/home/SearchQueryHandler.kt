package com.milarel.modiresabzdiamond.ui.home

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SearchQueryHandler(
    private val connectionState: ConnectionState,
    private val context: Context,
    private val scope: CoroutineScope
) : (String) -> Unit {
    override fun invoke(query: String) {
        // While only a small part of the episodes is loaded, tell the user the search may take a while
        if (query.isNotEmpty() && (connectionState as ConnectionState.Success).episodes.size <= graphQlMaxItemsPerPage) {
            Toast.makeText(context, "در حال جستجو... لطفا صبر کنید", Toast.LENGTH_SHORT).show()
        }
        // The search runs after invoke returns, so the toast shows before any results.
        scope.launch { onSearchTextChange(query) }
    }
}
