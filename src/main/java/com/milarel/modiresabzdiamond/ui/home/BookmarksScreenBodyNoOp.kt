/*
 * A private singleton string callback that does nothing when invoked.
 */
package com.milarel.modiresabzdiamond.ui.home

/**
 * Accepts a body and returns with no effect, whatever the string, empty included.
 */
private object BookmarksScreenBodyNoOp : (String) -> Unit
{
    override fun invoke(body: String)
    {
    }
}
