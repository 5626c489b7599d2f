/*
 * Holds one online episode's data for kotlinx serialization; only uri, podcastUri and title are
 * required.
 */
package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.Serializable

/**
 * Each nullable field defaults to null, so decoded input may leave any of them out.
 */
@Serializable
data class CMSOnlineEpisode(
    val uri: String,
    val podcastUri: String,
    val podcastImageUrl: UrlPaths? = null,
    val podcastImageResId: String? = null,
    val mediaAsset: UrlPaths? = null,
    val title: String,
    val subtitle: String? = null,
    val keywords: String? = null,
    val summary: String? = null,
    val content: String? = null,
    val author: String? = null,
    val published: String? = null,
    val duration: Long? = null,
)
