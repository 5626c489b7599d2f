/*
 * A private no-op singleton usable where a string callback is required.
 */
package com.milarel.modiresabzdiamond.ui.home

/**
 * Accepts a title and returns with no effect, whatever the string, empty included.
 */
private object HighlightsScreenTitleNoOp : (String) -> Unit
{
    override fun invoke(title: String)
    {
    }
}
