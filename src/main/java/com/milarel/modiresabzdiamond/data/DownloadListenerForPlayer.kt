/*
 * Forwards media3 download events to the player's view model and to the library lists of the
 * shared episodes view model. A change passes the download as it is; a removal passes a copy
 * marked STATE_STOPPED. In both cases updateMyLibrary then checks whether the episode's presence
 * in the library matches what it should be, and corrects it with a second update.
 */
package com.milarel.modiresabzdiamond.data

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import com.milarel.modiresabzdiamond.ui.player.MyPlayerViewModel
import com.milarel.modiresabzdiamond.util.customLog

/**
 * Hands each changed download to the player's state and to the episodes list (my library). Equal
 * listeners are one to the download manager, so the player adds this once however often it opens.
 */
@OptIn(UnstableApi::class)
data class DownloadListenerForPlayer(
    private val context: Context,
    private val playerViewModel: MyPlayerViewModel
) : DownloadManager.Listener {
    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        customLog("MilaRelDiamondApp", "DownloadListenerForPlayer: ${download.request.uri} state ${download.state}")
        playerViewModel.updateDownloadState(download)
        // While the download is being removed, the episode stays out of my library unless it is
        // bookmarked. Every other state lists it.
        updateMyLibrary(download, listed = download.state != Download.STATE_REMOVING)
    }

    /**
     * Once removed, the player and my library show the episode as not downloaded (STATE_STOPPED,
     * as for one that never was).
     */
    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
        // Download's fields are final, so a new Download is built with the same request, times,
        // length and reasons, but in the stopped state.
        val stopped = Download(download.request, Download.STATE_STOPPED, download.startTimeMs, download.updateTimeMs,
            download.contentLength, download.stopReason, download.failureReason)
        playerViewModel.updateDownloadState(stopped)
        updateMyLibrary(stopped, listed = false)
    }

    /**
     * updateItemV4 hands the download's state to the episode and flips its place in my library; a
     * second call puts it back where the state wants it, so every event leaves my library right.
     * A bookmarked episode stays listed whatever its download does.
     */
    private fun updateMyLibrary(download: Download, listed: Boolean) {
        val episodes = EpisodesViewModel.instance
        val url = download.request.uri.toString()
        // An episode matches a download when its media asset, turned into an http(s) URL, equals
        // the download's request uri as text.
        val ofDownload = { episode: Episode -> EpisodesViewModel.ensureUrlStartsWithHttpOrHttps(episode.mediaAsset, false) == url }
        val bookmarked = episodes.allEpisodesList.any { it.isBookmarked && ofDownload(it) }
        episodes.updateItemV4(download)
        // Example: a removed, non-bookmarked episode should be unlisted. If the first call left it
        // in bookmarkedAndDownloadedEpisodes, the two sides differ and the second call flips it
        // out.
        if (episodes.bookmarkedAndDownloadedEpisodes.any(ofDownload) != (listed || bookmarked)) {
            episodes.updateItemV4(download)
        }
    }
}
