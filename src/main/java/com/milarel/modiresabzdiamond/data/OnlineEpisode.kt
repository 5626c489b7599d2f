/*
 * Holds one podcast episode as a kotlinx.serialization model, where only uri, podcastUri, title
 * and duration are required and every other field has a default.
 */
package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.Serializable

/**
 * With the generated serializer, optional fields that are absent in the input decode to their
 * defaults, while a missing required field makes decoding fail.
 */
@Serializable
data class OnlineEpisode(
    val uri: String,
    val podcastUri: String,
    val podcastImageUrl: String = "",
    val podcastImageResId: String? = null,
    val mediaAsset: String? = null,
    val title: String,
    val subtitle: String? = null,
    val keywords: String? = null,
    val summary: String? = null,
    val content: String? = null,
    val author: String? = null,
    val published: String? = null,
    val duration: Long
)
