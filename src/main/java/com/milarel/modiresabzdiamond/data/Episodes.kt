/*
 * Serializable wrapper holding a list of OnlineEpisode values for kotlinx.serialization.
 */
package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.Serializable

@Serializable
data class Episodes(
    val episodes: List<OnlineEpisode>
)
