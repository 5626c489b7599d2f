package com.milarel.modiresabzdiamond.ui.home

/**
 * Accepts a title and returns with no effect, whatever the string, empty included.
 */
private object BookmarksScreen2 : (String) -> Unit
{
    override fun invoke(title: String)
    {
    }
}
