package com.milarel.modiresabzdiamond.ui.home

/**
 * Accepts a body and returns with no effect, whatever the string, empty included.
 */
private object BookmarksScreen3 : (String) -> Unit
{
    override fun invoke(body: String)
    {
    }
}
