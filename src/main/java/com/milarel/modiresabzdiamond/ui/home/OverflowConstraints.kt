/*
 * Places a child directly before the overflow reference's start with no margin, bottom-aligned to
 * the parent, so it stays next to that element.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class OverflowConstraints(private val overflow: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.end.linkTo(overflow.start)
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
