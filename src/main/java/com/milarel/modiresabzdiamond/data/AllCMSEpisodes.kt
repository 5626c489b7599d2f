/*
 * Serializable container whose onlineEpisode property, also its serialized key, holds a list of
 * CMSOnlineEpisode entries.
 */
package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.Serializable

@Serializable
data class AllCMSEpisodes(val onlineEpisode: List<CMSOnlineEpisode>)
