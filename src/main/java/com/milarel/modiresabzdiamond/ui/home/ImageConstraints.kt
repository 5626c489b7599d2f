/*
 * Puts a child 8dp before the start of the image reference and aligns it to the parent's bottom,
 * so it sits just ahead of the image in the row.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ImageConstraints(
    private val image: ConstrainedLayoutReference
) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.end.linkTo(image.start, 8.dp)
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
