/*
 * Contract for a suspending episode loader that also exposes a mutable integer error code.
 */
package com.milarel.modiresabzdiamond.data

import androidx.media3.exoplayer.offline.DownloadIndex

interface EpisodesRepository {
    var lastErrorCode: Int
    suspend fun getEpisodes(
        downloadIndex: DownloadIndex, bookmarkList: List<Episode>, skip: Int = 0
    ): List<Episode>
}
