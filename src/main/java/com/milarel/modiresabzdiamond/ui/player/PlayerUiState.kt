/*
 * Holds the player screen's state as one immutable data class, from which PlayerTopAppBar takes
 * uri, downloadState and isBookmarked to set the bookmark button's icon, tint and enabled state.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.media3.common.Player
import java.time.Duration

/**
 * downloadState is an Int that is compared with Media3 Download state constants and defaults to 1,
 * while duration, podcastImageResId and player stay null until set.
 */
data class PlayerUiState(
    val uri: String = "",
    val title: String = "",
    val subTitle: String = "",
    val duration: Duration? = null,
    val podcastName: String = "",
    val author: String = "",
    val summary: String = "",
    val content: String = "",
    val podcastImageUrl: String = "",
    val podcastImageResId: Int? = null,
    val player: Player? = null,
    val downloadState: Int = 1,
    val isPlaying: Boolean = false,
    val isBookmarked: Boolean = false
)
