/*
 * Callable object that passes each URI, with its context, to bookmarkIt.
 */
package com.milarel.modiresabzdiamond.ui.home

import android.content.Context

class SearchBookmarkUriHandler(private val context: Context) : (String) -> Unit {
    override fun invoke(uri: String) {
        bookmarkIt(context, uri)
    }
}
