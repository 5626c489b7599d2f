/*
 * Places the subtitle text 6dp below the episode title, in the span from keyline1 past the parent
 * start to 16dp before the image.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.milarel.modiresabzdiamond.ui.theme.keyline1

internal class EpisodeListPodcastTitleConstraint(
    private val image: ConstrainedLayoutReference,
    private val episodeTitle: ConstrainedLayoutReference,
)  : Function1<ConstrainScope, Unit> {
  public override operator fun invoke(it: ConstrainScope): Unit = with(it) {
    // This uses the same span and zero bias as EpisodeListIconConstraint, so the text and icon
    // share a start edge. Preferred wrap content lets the text narrow to fit the span.
    linkTo(
        start = parent.start,
        end = image.start,
        startMargin = keyline1,
        endMargin = 16.dp,
        bias = 0.0f,
    )
    top.linkTo(episodeTitle.bottom, margin = 6.dp)
    height = Dimension.preferredWrapContent
    width = Dimension.preferredWrapContent
  }
}
