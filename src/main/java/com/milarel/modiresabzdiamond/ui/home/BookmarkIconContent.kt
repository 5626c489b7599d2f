package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.material.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.media3.exoplayer.offline.Download
import com.milarel.modiresabzdiamond.data.Episode
import com.milarel.modiresabzdiamond.R

// Bookmarked or downloaded episodes get a highlighted icon
internal class BookmarkIconContent(private val episode: Episode) {
    @Composable
    operator fun invoke() {
        val bookmarkIcon = getBookmarkIcon(episode)
        // A completed download gets the same highlight as a bookmark. Every other episode uses a
        // black tint.
        val tint = if (episode.isBookmarked || episode.downloadState == Download.STATE_COMPLETED) {
            MaterialTheme.colorScheme.primaryContainer
        } else {
            androidx.compose.ui.graphics.Color.Black
        }
        Icon(
            bookmarkIcon,
            stringResource(id = R.string.cd_add),
            tint = tint
        )
    }
}
