/*
 * A single shared function object that returns an episode's uri as Any?.
 */
package com.milarel.modiresabzdiamond.ui.home

import com.milarel.modiresabzdiamond.data.Episode

private object EpisodeUriGetter : (Episode) -> Any? {
    override fun invoke(it: Episode): Any? = it.uri
}
