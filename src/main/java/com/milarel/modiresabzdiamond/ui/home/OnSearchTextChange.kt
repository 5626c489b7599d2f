/*
 * Suspending shortcut that forwards a search query to EpisodesViewModel.onSearchTextChange.
 */
package com.milarel.modiresabzdiamond.ui.home

suspend fun onSearchTextChange(query: String) = EpisodesViewModel.onSearchTextChange(query)
