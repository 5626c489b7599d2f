/*
 * Adapts a two-argument key function to the index-only form by looking up items[index] first.
 */
package com.milarel.modiresabzdiamond.ui.home

private class NewsScreen2ItemKey(
    private val key: (index: Int, item: Any) -> Any, private val items: List<Any>
) : (Int) -> Any
{
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
