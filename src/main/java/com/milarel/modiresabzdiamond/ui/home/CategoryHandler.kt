/*
 * Launches onCategoryChange for each category in the given scope, returning without waiting for
 * it.
 */
package com.milarel.modiresabzdiamond.ui.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CategoryHandler(private val scope: CoroutineScope) : (String) -> Unit {
    override fun invoke(category: String) {
        scope.launch { onCategoryChange(category) }
    }
}
