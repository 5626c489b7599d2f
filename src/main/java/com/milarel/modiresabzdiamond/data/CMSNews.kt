/*
 * Serializable news item that needs only alias and displayText; the other fields default to null
 * when absent.
 */
package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.Serializable

@Serializable
data class CMSNews(
    val alias: AliasString,
    val image: UrlPaths? = null,
    val displayText: String,
    val body: String? = null,
    val published: String? = null
)
