/*
 * Click callback that passes the episode's uri to the onBookmark handler given at construction.
 */
package com.milarel.modiresabzdiamond.ui.home

import com.milarel.modiresabzdiamond.data.Episode

internal class BookmarkAction(private val onBookmark: (String) -> Unit, private val episode: Episode) :
    Function0<Unit> {
    override fun invoke() {
        onBookmark(episode.uri)
    }
}
