/*
 * Suspending shortcut that forwards a category to EpisodesViewModel.onCategoryChange.
 */
package com.milarel.modiresabzdiamond.ui.home

suspend fun onCategoryChange(category: String) = EpisodesViewModel.onCategoryChange(category)
