/*
 * Anchors a ConstraintLayout child keyline1 from the parent's start edge and 12dp above its
 * bottom, as a reusable stateless constraint block.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import com.milarel.modiresabzdiamond.ui.theme.keyline1

internal object ActionRowConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start, keyline1)
        scope.bottom.linkTo(scope.parent.bottom, 12.dp)
    }
}
