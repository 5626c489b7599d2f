package com.milarel.modiresabzdiamond.ui.home

/**
 * Accepts a title and returns with no effect, whatever the string, empty included.
 */
private object HighlightsScreen1 : (String) -> Unit
{
    override fun invoke(title: String)
    {
    }
}
