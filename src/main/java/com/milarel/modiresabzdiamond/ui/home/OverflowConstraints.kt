package com.milarel.modiresabzdiamond.ui.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places this item directly before the overflow button and flush with the parent's bottom, with no
 * margins.
 */
internal class OverflowConstraints(private val overflow: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.end.linkTo(overflow.start)
        p1.bottom.linkTo(p1.parent.bottom)
    }
}
