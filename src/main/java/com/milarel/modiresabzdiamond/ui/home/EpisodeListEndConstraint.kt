/*
 * Pins an element to its parent's top end corner, flush with the end and 6dp below the top.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object EpisodeListEndConstraint : Function1<ConstrainScope, Unit> {
  public override operator fun invoke(it: ConstrainScope): Unit = with(it) {
    end.linkTo(parent.end, margin = 0.dp)
    top.linkTo(parent.top, margin = 6.dp)
  }
}
