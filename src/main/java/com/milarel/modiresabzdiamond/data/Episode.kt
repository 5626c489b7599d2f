package com.milarel.modiresabzdiamond.data

import androidx.media3.exoplayer.offline.Download
import java.time.Duration
import java.time.OffsetDateTime
import kotlinx.serialization.Serializable

/**
 * One episode as the list, the player and my library show it. downloadState is a media3
 * Download state; STATE_STOPPED stands for "not downloaded".
 */
@Serializable
data class Episode(
    val uri: String,
    val podcastUri: String = "",
    val podcastImageUrl: String = "",
    val podcastImageResId: Int? = null,
    val mediaAsset: String? = null,
    val title: String,
    val subtitle: String? = null,
    val keywords: String? = null,
    val summary: String? = null,
    val content: String? = null,
    val author: String? = null,
    @Serializable(with = KOffsetDateTimeSerializer::class)
    val published: OffsetDateTime,
    @Serializable(with = KDurationSerializer::class)
    val duration: Duration = Duration.ZERO,
    val isBookmarked: Boolean = false,
    val downloadState: Int = Download.STATE_STOPPED
)
