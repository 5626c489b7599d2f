/*
 * Click callback that forwards the episode's media asset and title to onDownload.
 */
package com.milarel.modiresabzdiamond.ui.home

import com.milarel.modiresabzdiamond.data.Episode

internal class DownloadAction(
    private val onDownload: (String, String) -> Unit,
    private val episode: Episode
) : () -> Unit {
    override fun invoke() {
        // A null mediaAsset throws NullPointerException here.
        onDownload(episode.mediaAsset!!, episode.title)
    }
}
