/*
 * Toggles the download of one media URI. It looks the URI up as the download id in the download
 * manager's index, and removes the entry when it is completed or in progress. When there is no
 * entry, it starts a new download, waits, and then asks the hosting MainActivity to check the
 * notification permission.
 */
package com.milarel.modiresabzdiamond.ui.player

import android.content.Context
import androidx.media3.exoplayer.offline.Download
import com.milarel.modiresabzdiamond.MainActivity
import com.milarel.modiresabzdiamond.MilaRelDiamondApplication
import com.milarel.modiresabzdiamond.data.MyDownload
import com.milarel.modiresabzdiamond.util.customLog
import kotlinx.coroutines.delay

internal suspend fun downloadOrRemoveMedia(
    uri: String,
    context: Context,
    title: String
) {
    val appContext =
        MilaRelDiamondApplication.context as MilaRelDiamondApplication
    val download =
        appContext.container.downloadManager.downloadIndex.getDownload(uri)
    if (download != null) {
        // Other states, such as queued, stopped or failed, match no branch, so nothing happens for
        // them.
        when (download.state) {
            Download.STATE_COMPLETED,
            Download.STATE_DOWNLOADING -> {
                customLog(
                    "MilaRelDiamondApp",
                    "PlayerContentRegular() ask to remove download: uri = $uri"
                )
                MyDownload.removeADownload(download, context)
            }
        }
    } else {
        MyDownload.startServiceAndDownloadMedia(uri, title, context)
        customLog(
            "MilaRelDiamondApp",
            "PlayerContentRegular() downloadFile: uri = $uri"
        )
        // The check runs six seconds after the download starts, and is skipped if the context does
        // not resolve to a MainActivity.
        delay(6000)
        (context.findActivity() as? MainActivity)?.needToCheckNotificationPermission()
    }
}
