package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places this item 8dp before the image's start edge and aligns it to the parent's bottom.
 */
internal class ImageConstraints(
    private val image: ConstrainedLayoutReference
) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.end.linkTo(image.start, 8.dp)
        p1.bottom.linkTo(p1.parent.bottom)
    }
}
