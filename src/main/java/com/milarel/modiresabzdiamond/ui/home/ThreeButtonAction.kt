/*
 * Click callback that sends the episode title and summary to onThreeButtonClick, passing a null
 * summary as an empty string.
 */
package com.milarel.modiresabzdiamond.ui.home

import com.milarel.modiresabzdiamond.data.Episode

internal class ThreeButtonAction(
    private val onThreeButtonClick: (String, String) -> Unit,
    private val episode: Episode
) : () -> Unit {
    override fun invoke() {
        onThreeButtonClick(episode.title, episode.summary.orEmpty())
    }
}
