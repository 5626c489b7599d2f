/*
 * Shows a horizontally scrolling row of category tabs, each drawn as a chip with an icon above a
 * label. PodcastCategoryTabs finds the selected category's position, passes it to the tab row and
 * tells each chip whether it sits at that position. Taps only report the tapped category through
 * onCategorySelected, so the caller must pass the new selection back in for the highlight to move.
 * The tab row's indicator and divider are empty, so the selected chip's white container,
 * primary-colored content and thin primary border are the only selection cue. A simpler text-only
 * chip marks selection with translucent tints instead.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.milarel.modiresabzdiamond.data.Category
import com.milarel.modiresabzdiamond.ui.theme.MilaRelDiamondTheme

// Tab row indicator that draws nothing; the selected chip marks the selection itself.
private val emptyTabIndicator: @Composable (List<TabPosition>) -> Unit = {}

@Composable
fun PodcastCategoryTabs(
    categories: List<Category>,
    selectedCategory: Category,
    onCategorySelected: (Category) -> Unit,
    modifier: Modifier = Modifier
) {
    // indexOfFirst compares with equals, so if selectedCategory is not in the list this gives -1,
    // no index matches it, and every chip draws unselected.
    val selectedIndex = categories.indexOfFirst { category -> category == selectedCategory }
    ScrollableTabRow(
        modifier = modifier,
        selectedTabIndex = selectedIndex,
        containerColor = Color.Transparent,
        edgePadding = 10.dp,
        indicator = emptyTabIndicator,
        divider = {},

        ) {
        // Selection is decided by index, so when equal categories appear twice only the first is
        // highlighted, yet tapping either one reports the same category.
        categories.forEachIndexed { index, category ->
            Tab(index == selectedIndex, onClick = {
                onCategorySelected(category)
            }) {
                // The whole list is passed along because the icon lookup below takes both the
                // category name and all categories.
                ChoiceChipContentWithIcon(
                    category = category,
                    categories = categories,
                    selected = index == selectedIndex,
                    modifier = Modifier.padding(horizontal = 3.dp, vertical = 10.dp)
                )
            }
        }
    }
}

@Composable
internal fun ChoiceChipContentWithIcon(
    category: Category,
    categories: List<Category>,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    // Forcing alpha to 1f makes the unselected container opaque even if the theme color is
    // translucent.
    val containerColor = if (selected) {
        androidx.compose.ui.graphics.Color.White
    } else {
        MaterialTheme.colorScheme.inverseOnSurface.copy(alpha = 1f)
    }
    val contentColor =
        if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface

    // The border uses its own 10 dp rounded shape while the surface uses the theme's medium shape,
    // so the two outlines match only when that theme shape also has 10 dp corners.
    Surface(
        modifier = if (selected) modifier.border(
            BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
            RoundedCornerShape(10.dp)
        ) else modifier,
        shape = MaterialTheme.shapes.medium,
        color = containerColor,
        contentColor = contentColor,
    ) {
        // The 70 dp minimum width keeps chips with short labels from shrinking below that width,
        // so narrow labels still get a comfortably sized tap target.
        Column(
            modifier = Modifier
                .padding(5.dp)
                .defaultMinSize(minWidth = 70.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = chooseCategoryIcon(category.name, categories),
                contentDescription = "فهرست",
                modifier = Modifier.size(40.dp)
            )
            Text(
                text = category.displayName,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
private fun ChoiceChipContent(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    // Low alphas tint the container: about 8% primary when selected and 12% onSurface otherwise,
    // so the surface behind shows through.
    val containerColor = if (selected) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
    } else {
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
    }
    val contentColor =
        if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface

    Surface(
        modifier = modifier,
        shape = MaterialTheme.shapes.small,
        color = containerColor,
        contentColor = contentColor
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewPodcastCategoryTabs() {
    // The theme is applied with false as its first argument and an empty content block.
    MilaRelDiamondTheme(false) {}
}
