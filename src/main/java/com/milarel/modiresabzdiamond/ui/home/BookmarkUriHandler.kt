/*
 * Callable object that hands each received URI, with its context, to bookmarkIt.
 */
package com.milarel.modiresabzdiamond.ui.home

import android.content.Context

class BookmarkUriHandler(private val context: Context) : (String) -> Unit {
    override fun invoke(uri: String) {
        bookmarkIt(context, uri)
    }
}
