/*
 * Turns a category click into a call to onCategoryClick that passes only the category's name.
 */
package com.milarel.modiresabzdiamond.ui.home

import com.milarel.modiresabzdiamond.data.Category

private class CategoryNameSelect(private val onCategoryClick: (String) -> Unit) : (Category) -> Unit {
    override fun invoke(category: Category) {
        onCategoryClick(category.name)
    }
}
