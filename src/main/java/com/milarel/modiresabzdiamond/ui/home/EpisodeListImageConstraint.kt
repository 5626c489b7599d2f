/*
 * Places an element 10dp below the parent top, with a preferred wrap-content size, so it keeps its
 * measured size unless its constraints are tighter.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.milarel.modiresabzdiamond.ui.theme.keyline1

internal class EpisodeListImageConstraint(
    private val image: ConstrainedLayoutReference,
)  : Function1<ConstrainScope, Unit> {
  public override operator fun invoke(it: ConstrainScope): Unit = with(it) {
    // Bias 0 holds it against the start side, keyline1 in from the parent start.
    linkTo(
        start = parent.start,
        end = image.start,
        startMargin = keyline1,
        endMargin = 16.dp,
        bias = 0.0f,
    )
    top.linkTo(parent.top, margin = 10.dp)
    height = Dimension.preferredWrapContent
    width = Dimension.preferredWrapContent
  }
}
