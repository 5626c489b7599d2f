/*
 * Runs a Media3 download service in the foreground and gives static helpers to queue, list and
 * remove downloads. startServiceAndDownloadMedia prepares a DownloadHelper for a URI, stores the
 * title and a placeholder artist as UTF-8 JSON in the request data, and sends the request to this
 * service. getDownloadedItems reads that JSON back from the download index. The service and the
 * helpers share the DownloadManager held by the application container, so its index is their
 * shared state. onCreate must run before getForegroundNotification, because the notification
 * helper is set there.
 */
package com.milarel.modiresabzdiamond.data

import android.annotation.SuppressLint
import android.app.Notification
import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler

import com.milarel.modiresabzdiamond.MilaRelDiamondApplication
import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.util.customLog

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

/**
 * Passes foreground notification id 1, a progress refresh every 1000 ms, channel id "Milarel", and
 * the channel name and description from string resources.
 */
class MyDownload : DownloadService(
    1,
    1000L,
    "Milarel",
    R.string.app_name_en,
    R.string.app_describe
) {

    private lateinit var context: Context

    /**
     * Assigned in onCreate; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var notificationHelper: DownloadNotificationHelper

    @SuppressLint("NewApi")
    @OptIn(UnstableApi::class)
    override fun getDownloadManager(): DownloadManager {
        val downloadManager = (application as MilaRelDiamondApplication).container.downloadManager
        // The limit of 5 is set on the shared container manager each time the service asks for it,
        // so it also applies to downloads the helpers below queue through it.
        downloadManager.maxParallelDownloads = 5
        return downloadManager
    }

    @SuppressLint("NewApi")
    @OptIn(UnstableApi::class)
    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int
    ): Notification {
        customLog(
            "MilaRelDiamondApp",
            "getForegroundNotification() number of current downloads: ${downloads.size}"
        )
        // Builds one notification showing the combined progress of the current downloads; the null
        // content intent means tapping it opens nothing.
        return notificationHelper.buildProgressNotification(
            this,
            R.drawable.download_offline,
            null,
            getString(R.string.app_describe),
            downloads,
            notMetRequirements
        )
    }

    /**
     * With no scheduler, Media3 cannot restart the service on its own when unmet requirements such
     * as network later become met.
     */
    override fun getScheduler(): Scheduler? {
        return null
    }



    @SuppressLint("NewApi")
    @OptIn(UnstableApi::class)
    override fun onCreate() {
        super.onCreate()
        context = this
        notificationHelper = DownloadNotificationHelper(this, getString(R.string.app_name_en))
    }

    data class DownloadMedia(
        var url: String,
        var artist: String,
        var title: String
    )

    companion object {

        @OptIn(UnstableApi::class)
        @SuppressLint("NewApi")
        @Throws(IOException::class, JSONException::class)
        fun getDownloadedItems(): List<DownloadMedia> {
            val application = MilaRelDiamondApplication.context as MilaRelDiamondApplication
            val listItems = mutableListOf<DownloadMedia>()

            // A cursor over every download in the shared index; it is closed after the loop.
            val downloads = application.container.downloadManager.downloadIndex.getDownloads()


            // When the index is empty, the loop is skipped and an empty list is returned.
            if (downloads.moveToFirst()) {
                do {
                    // The request data holds the item's metadata as JSON
                    val strReq = Util.fromUtf8Bytes(downloads.download.request.data)
                    // Request data without valid JSON, or without the "artist" or "title" keys
                    // below, raises JSONException, which the method declares.
                    val json = JSONObject(strReq)

                    val uri = downloads.download.request.uri
                    val url = uri.toString()
                    val artist = json.getString("artist")
                    val title = json.getString("title")

                    // For items queued by startServiceAndDownloadMedia, artist is always "--".
                    listItems.add(DownloadMedia(url, artist, title))
                } while (downloads.moveToNext())
            }
            downloads.close()


            return listItems
        }


        @OptIn(UnstableApi::class)
        fun startServiceAndDownloadMedia(contentUri: String, title: String, applicationContext: Context) {
            customLog(
                "MilaRelDiamondApp",
                "startServiceAndDownloadMedia(): uri: $contentUri"
            )
            // prepare completes asynchronously through the callback, so this function returns
            // before anything is queued.
            val downloadHelper = DownloadHelper.forMediaItem(applicationContext, MediaItem.fromUri(contentUri))
            downloadHelper.prepare(object : DownloadHelper.Callback {
                @SuppressLint("SuspiciousIndentation")
                override fun onPrepared(helper: DownloadHelper) {
                    customLog(
                        "MilaRelDiamondApp",
                        "startServiceAndDownloadMedia(): onPrepared() started"
                    )
                    val jsnObj = JSONObject()
                    jsnObj.put("title", title)
                    jsnObj.put("artist", "--")
                    val strReq = jsnObj.toString()
                    // The content URI doubles as the request id, so queuing the same URI again
                    // targets the same download entry.
                    val downloadRequest = helper.getDownloadRequest(contentUri, Util.getUtf8Bytes(strReq))
                    // The true argument starts the service in the foreground, so it can run while
                    // the app is in the background.
                    DownloadService.sendAddDownload(
                        applicationContext,
                        MyDownload::class.java,
                        downloadRequest,
                        true
                    )
                    customLog(
                        "MilaRelDiamondApp",
                        "startServiceAndDownloadMedia(): DownloadService.sendAddDownload executed!"
                    )
                    // Releases the helper once the request is built; the helper is not used after
                    // this point.
                    helper.release()
                }

                override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                    Log.e("MilaRelDiamondApp", e.toString())
                    // Shows the failure to the user; without a message, the exception's text is
                    // shown.
                    Toast.makeText(applicationContext, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
                    helper.release()
                }
            })
        }

        @SuppressLint("NewApi")
        @OptIn(UnstableApi::class)
        fun removeADownload(download: Download, applicationContext: Context) {
            // Removes the download by its request id, which is the content URI for downloads
            // queued above; false means the service is not started in the foreground.
            DownloadService.sendRemoveDownload(
                applicationContext,
                MyDownload::class.java,
                download.request.id,
                false
            )
        }

    }


}
