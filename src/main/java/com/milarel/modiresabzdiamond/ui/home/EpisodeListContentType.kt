/*
 * Maps an index to contentType of the item there; an out-of-range index throws.
 */
package com.milarel.modiresabzdiamond.ui.home

class EpisodeListContentType(
    
      private val contentType: (Any?) -> Any,
    
      private val items: List<Any?>) : Function1<Int, Any> {
  public override operator fun invoke(index: Int) =
      contentType(items[index])
}
