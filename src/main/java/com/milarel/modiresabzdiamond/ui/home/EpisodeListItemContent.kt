/*
 * Draws the three controls of one episode row inside a ConstraintLayout that the caller sets up: a
 * download-state icon at the bottom start, an add button, and an overflow button under the
 * caller's image reference at the end. The caller creates all four references and places the image
 * itself. This function only positions controls against them. No control changes state itself:
 * each one reports the episode's uri, and for two of them the title, through its callback. The add
 * button is laid out against the overflow button, so both references must be constrained in the
 * same layout pass, as they are here.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.media3.exoplayer.offline.Download
import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.data.Episode

@Suppress("FunctionName", "DEPRECATION_ERROR")
@Composable
internal fun ConstraintLayoutScope.EpisodeListItemContent(
    episode: Episode,
    playIcon: ConstrainedLayoutReference,
    addPlaylist: ConstrainedLayoutReference,
    overflow: ConstrainedLayoutReference,
    image: ConstrainedLayoutReference,
    onDownload: (String, String) -> Unit,
    onBookmark: (String) -> Unit,
    onThreeButtonClick: (String, String) -> Unit,
) {
    // The icon is picked from the episode's download state and title. It is computed again on
    // every recomposition, so it follows changes to episode.downloadState.
    val downloadStateIcon = getDownloadStateIcon(episode.downloadState, episode.title)
    // A clickable Image is used instead of an IconButton, so the unbounded 24dp ripple fits the
    // 24dp icon. The semantics block gives it the Button role, which a plain Image does not report
    // to accessibility services.
    Image(
        imageVector = downloadStateIcon,
        contentDescription = stringResource(R.string.cd_play),
        contentScale = ContentScale.Fit,
        colorFilter = ColorFilter.tint(LocalContentColor.current),
        modifier = Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(bounded = false, radius = 24.dp),
                onClick = { onDownload(episode.uri, episode.title) }
            )
            .size(24.dp)
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
            .semantics { role = Role.Button }
            .constrainAs(playIcon) {
                // Pins the icon to the bottom-start corner of the parent, independent of the other
                // controls.
                start.linkTo(parent.start)
                bottom.linkTo(parent.bottom)
            }
    )

    // Enabled only when downloadState is STATE_STOPPED. In any other state the button is shown but
    // ignores clicks.
    IconButton(
        onClick = { onBookmark(episode.uri) },
        enabled = episode.downloadState == Download.STATE_STOPPED,
        modifier = Modifier.constrainAs(addPlaylist) {
            // The add button ends where the overflow button starts and shares its vertical centre,
            // so the two always sit side by side on one line.
            end.linkTo(overflow.start)
            centerVerticallyTo(overflow)
        },
        content = {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = episode.title
            )
        }
    )

    val context = LocalContext.current

    IconButton(
        onClick = { onThreeButtonClick(episode.uri, episode.title) },
        modifier = Modifier.constrainAs(overflow) {
            // The overflow button is pinned to the parent's end and placed under the image
            // reference. It therefore decides the vertical position of the add button as well.
            end.linkTo(parent.end)
            top.linkTo(image.bottom)
        },
        content = {
            Icon(
                imageVector = Icons.Default.MoreVert,
                contentDescription = null
            )
        }
    )
}
