/*
 * Draws an episode's relative publish label and its icon inside a ConstraintLayout owned by the
 * caller, which supplies the scope and every reference; DateIconConstraints and
 * DateTextConstraints place both against the podcast title and add-playlist references.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.milarel.modiresabzdiamond.data.Episode
import com.milarel.modiresabzdiamond.R

// Publish date of the episode, with an icon shown only when a date text is available
internal class DateTextContent(
    private val episode: Episode,
    private val scope: ConstraintLayoutScope,
    private val dateIcon: ConstrainedLayoutReference,
    private val podcastTitle: ConstrainedLayoutReference,
    private val addPlaylist: ConstrainedLayoutReference,
    private val date: ConstrainedLayoutReference
) {
    @Composable
    operator fun invoke() {
        // The same label drives both the icon check and the Text below.
        val howLongFrom = howLongFrom(episode.published)
        // Only the icon is skipped for an empty or exactly two-space label; the Text is composed
        // regardless, so the date slot still exists.
        if (howLongFrom.isNotEmpty() && howLongFrom != "  ") {
            // At 22dp wide from the title's start, the icon leaves an 8dp gap before the text's
            // 30dp start margin.
            val modifier =
                Modifier
                    .size(22.dp)
                    .padding(all = 0.dp)
            // Keyed on both references so the constraint object survives recomposition and is
            // rebuilt only when one of them changes.
            val iconConstraints = remember(podcastTitle, addPlaylist) {
                DateIconConstraints(podcastTitle, addPlaylist)
            }
            Icon(
                ImageVector.vectorResource(id = R.drawable.reservation),
                "فهرست",
                with(scope) { modifier.constrainAs(dateIcon, iconConstraints) }
            )
        }
        val textConstraints = remember(podcastTitle, addPlaylist) {
            DateTextConstraints(podcastTitle, addPlaylist)
        }
        Text(
            text = howLongFrom,
            modifier = with(scope) { Modifier.constrainAs(date, textConstraints) },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.displaySmall
        )
    }

}
