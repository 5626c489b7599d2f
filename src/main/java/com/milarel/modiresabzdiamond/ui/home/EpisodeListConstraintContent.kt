/*
 * Draws one row's subtitle line inside a ConstraintLayout as a 22dp icon plus a subtitle text of
 * at most two lines, both below the episode title and before the image. The caller creates the
 * scope and the references. This code binds two of them to composables with constrainAs. The
 * constraint objects are remembered, so a recomposition reuses them unless a reference changes.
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
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.data.Episode

internal class EpisodeListConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val podcastTitleIcon: ConstrainedLayoutReference,
    private val episodeTitle: ConstrainedLayoutReference,
    private val image: ConstrainedLayoutReference,
    private val episode: Episode,
    private val podcastTitle: ConstrainedLayoutReference,
)  : @Composable () -> Unit {
  @Composable
  public override operator fun invoke() {
    // The icon is placed by EpisodeListIconConstraint, 6dp under episodeTitle, in the span from
    // keyline1 past the parent start to 16dp before the image, with zero bias.
    Icon(
        imageVector = ImageVector.vectorResource(id = R.drawable.category_other),
        contentDescription = "فهرست",
        modifier = with(scope) { Modifier.size(22.dp).padding(0.dp).constrainAs(podcastTitleIcon, remember(episodeTitle, image) { EpisodeListIconConstraint(
            episodeTitle = episodeTitle,
            image = image,
            ) }) }
    )
    // The text uses the same span and zero bias as the icon, so the two share a start edge. The
    // 30dp start padding is applied after constrainAs, so it moves the characters past the 22dp
    // icon and leaves an 8dp gap. The subtitle must be non-null, or the !! throws
    // NullPointerException.
    Text(maxLines = 2, overflow = TextOverflow.Ellipsis, text = episode.subtitle!!, style = MaterialTheme.typography.titleSmall, modifier = with(scope) { Modifier.constrainAs(podcastTitle, remember(image, episodeTitle) { EpisodeListPodcastTitleConstraint(
        image = image,
        episodeTitle = episodeTitle,
        ) }) }.padding(start = 30.dp, top = 0.dp, end = 0.dp, bottom = 0.dp))
  }
}
