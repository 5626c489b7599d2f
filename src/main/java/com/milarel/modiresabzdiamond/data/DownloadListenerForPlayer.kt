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
 * Hands each changed download to the player's state and to the episodes list (my library).
 */
@OptIn(UnstableApi::class)
class DownloadListenerForPlayer(
    private val context: Context,
    private val playerViewModel: MyPlayerViewModel
) : DownloadManager.Listener {
    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        customLog("MilaRelDiamondApp", "DownloadListenerForPlayer: ${download.request.uri} state ${download.state}")
        playerViewModel.updateDownloadState(download)
        EpisodesViewModel.instance.updateItemV4(download)
    }

    /**
     * Once removed, the player shows the episode as not downloaded (STATE_STOPPED, as for one
     * that never was).
     */
    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
        playerViewModel.updateDownloadState(
            Download(download.request, Download.STATE_STOPPED, download.startTimeMs, download.updateTimeMs,
                download.contentLength, download.stopReason, download.failureReason)
        )
        EpisodesViewModel.instance.updateItemV4(download)
    }
}
