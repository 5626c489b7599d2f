/*
 * Gives null as the content type for every index; reading items[index] first throws when the index
 * is out of range.
 */
package com.milarel.modiresabzdiamond.ui.home

private class NewsScreen2ItemType(
    private val items: List<Any>
) : (Int) -> Any?
{
    override fun invoke(index: Int): Any?
    {
        items[index]
        return null
    }
}
