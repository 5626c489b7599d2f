/*
 * Pins a layout element to the top of its parent, centres it horizontally and stretches it across
 * the parent's full width.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object EpisodeListCenterConstraint : Function1<ConstrainScope, Unit> {
  public override operator fun invoke(it: ConstrainScope): Unit = with(it) {
    top.linkTo(parent.top)
    centerHorizontallyTo(parent)
    width = Dimension.fillToConstraints
  }
}
