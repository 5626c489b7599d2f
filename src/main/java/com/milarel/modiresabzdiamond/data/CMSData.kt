/*
 * Serializable wrapper that holds all episodes under one data field.
 */
package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.Serializable

@Serializable
data class CMSData(
    val data:AllCMSEpisodes
)
