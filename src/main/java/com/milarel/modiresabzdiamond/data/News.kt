/*
 * Serializable news item: imageUrl defaults to empty, body and url are optional, and published
 * goes through a custom date serializer.
 */
package com.milarel.modiresabzdiamond.data

import java.time.OffsetDateTime
import kotlinx.serialization.Serializable

@Serializable
data class News(
    val alias: String,
    val imageUrl: String = "",
    val title: String,
    val body: String? = null,
    val url: String? = null,
    @Serializable(with = KOffsetDateTimeSerializer::class)
    val published: OffsetDateTime
)
