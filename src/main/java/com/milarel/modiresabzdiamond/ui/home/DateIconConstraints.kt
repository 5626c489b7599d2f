/*
 * Places the date icon 5dp below the podcast title, within the span from the title's start to 16dp
 * before the add-playlist reference.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class DateIconConstraints(
    private val podcastTitle: ConstrainedLayoutReference,
    private val addPlaylist: ConstrainedLayoutReference
) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(podcastTitle.bottom, margin = 5.dp)
        // A bias of 0f keeps the icon flush against the start anchor instead of centring it when
        // the span is wider than the icon.
        scope.linkTo(
            start = podcastTitle.start,
            end = addPlaylist.start,
            startMargin = 0.dp,
            endMargin = 16.dp,
            bias = 0f
        )
    }
}
