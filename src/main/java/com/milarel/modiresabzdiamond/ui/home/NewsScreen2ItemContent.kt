/*
 * Renders one lazy-list entry for the News at a given index: its body as clickable text, then,
 * from the second entry on, a right-aligned date row. Both parts share a background chosen by
 * index parity, and tapping either opens the same fixed URI through uriHandler.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import com.milarel.modiresabzdiamond.data.News

private class NewsScreen2ItemContent(
    private val items: List<Any>, private val uriHandler: UriHandler
)
{
    @Composable
    operator fun LazyItemScope.invoke(index: Int)
    {
        // The cast throws ClassCastException if the element at index is not a News.
        val news = items[index] as News
        // Even indices such as 0 and 2 get white, and odd ones get the theme's secondary container
        // colour, so neighbouring entries alternate.
        val color = if (index % 2 == 0) Color.White
        else MaterialTheme.colorScheme.secondaryContainer
        val body = news.body
        // A null body emits nothing at all, date row included.
        body?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.background(color).padding(5.dp).clickable {
                    uriHandler.openUri("https://news-portal.example/app")
                }
            )
            // Index 0 shows only the body.
            if (index > 0)
            {
                Row(verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.End,
                    modifier = Modifier.fillParentMaxWidth().background(color)
                        .padding(5.dp).clickable {
                            uriHandler.openUri("https://news-portal.example/app")
                        }) {
                    Text(
                        text = getPersianDate(news.published),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
