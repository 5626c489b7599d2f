/*
 * Places the date text 5dp below the podcast title, in the same span as the icon but starting 30dp
 * in so it clears the icon drawn at that start.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class DateTextConstraints(
    private val podcastTitle: ConstrainedLayoutReference,
    private val addPlaylist: ConstrainedLayoutReference
) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(podcastTitle.bottom, margin = 5.dp)
        scope.linkTo(
            start = podcastTitle.start,
            end = addPlaylist.start,
            startMargin = 30.dp,
            endMargin = 16.dp,
            bias = 0f
        )
        // The width follows the text's own size, and the 0f bias keeps it against the 30dp start
        // margin.
        scope.width = Dimension.wrapContent
    }
}
