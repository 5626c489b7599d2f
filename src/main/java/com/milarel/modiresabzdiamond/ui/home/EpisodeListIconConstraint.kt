/*
 * Places an element 6dp below the episode title, horizontally in the span from keyline1 past the
 * parent start to 16dp before the image.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.milarel.modiresabzdiamond.ui.theme.keyline1

internal class EpisodeListIconConstraint(
    private val episodeTitle: ConstrainedLayoutReference,
    private val image: ConstrainedLayoutReference,
)  : Function1<ConstrainScope, Unit> {
  public override operator fun invoke(it: ConstrainScope): Unit = with(it) {
    top.linkTo(episodeTitle.bottom, margin = 6.dp)
    height = Dimension.preferredWrapContent
    width = Dimension.preferredWrapContent
    // Bias 0 pushes the element to the start side of that span. preferredWrapContent lets it keep
    // its own size unless the span is narrower.
    linkTo(
        start = parent.start,
        end = image.start,
        startMargin = keyline1,
        endMargin = 16.dp,
        bias = 0.0f,
    )
  }
}
