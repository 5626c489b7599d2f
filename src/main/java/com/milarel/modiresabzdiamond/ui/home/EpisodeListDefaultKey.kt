/*
 * Returns null for every argument, ignoring the value passed in.
 */
package com.milarel.modiresabzdiamond.ui.home

object EpisodeListDefaultKey : Function1<Any?, Any?> {
  public override operator fun invoke(it: Any?): Any? {
    return null
  }
}
