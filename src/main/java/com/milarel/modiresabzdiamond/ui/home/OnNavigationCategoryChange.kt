/*
 * Routes navigation categories through the same EpisodesViewModel.onCategoryChange as ordinary
 * categories.
 */
package com.milarel.modiresabzdiamond.ui.home

suspend fun onNavigationCategoryChange(navigationCategory: String) = EpisodesViewModel.onCategoryChange(navigationCategory)
