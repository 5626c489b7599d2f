/*
 * Defines a second download service that builds its own DownloadManager. That manager uses a
 * standalone database for the download index and cache metadata, a SimpleCache in an app-named
 * folder under the external files directory, and plain HTTP downloads.
 */
package com.milarel.modiresabzdiamond.data

import android.annotation.SuppressLint
import android.app.Notification

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler

import com.milarel.modiresabzdiamond.R

import java.io.File
import java.util.concurrent.Executor

@UnstableApi
class MyDownloadService : DownloadService(
    1,
    1000L,
    "Milarel",
    R.string.app_name_en,
    R.string.app_describe
    ) {

    @SuppressLint("NewApi")
    override fun getDownloadManager(): DownloadManager {
        val databaseProvider = StandaloneDatabaseProvider(this)
        val cacheDirectory = File(getExternalFilesDir(null), getString(R.string.app_name))
        // NoOpCacheEvictor never deletes cached content, so stored media keeps growing until
        // downloads are removed.
        val cache = SimpleCache(cacheDirectory, NoOpCacheEvictor(), databaseProvider)
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
        // Runs each download task directly on the thread that submits it, not on a thread pool.
        val executor = Executor { it.run() }
        val downloadManager = DownloadManager(
            this,
            databaseProvider,
            cache,
            httpDataSourceFactory,
            executor
        )
        // At most 3 downloads run at once with this manager.
        downloadManager.maxParallelDownloads = 3
        return downloadManager
    }

    override fun getScheduler(): Scheduler {
        TODO("Not yet implemented")
    }

    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int
    ): Notification {
        TODO("Not yet implemented")
    }

}
