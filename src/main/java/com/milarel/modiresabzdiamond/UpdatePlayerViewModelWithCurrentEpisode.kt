/*
 * Decides whether the player view model should treat the given episode as new when it updates the
 * media item. The second argument to updateMediaItem is false when keepCurrentEpisode is set, the
 * result of the URI comparison while playback is running, and true otherwise.
 */
package com.milarel.modiresabzdiamond

import androidx.media3.session.MediaController
import com.milarel.modiresabzdiamond.data.Episode
import com.milarel.modiresabzdiamond.ui.player.MyPlayerViewModel
import com.milarel.modiresabzdiamond.util.customLog

fun updatePlayerViewModelWithCurrentEpisode(
    viewModel: MyPlayerViewModel,
    currentEpisode: Episode,
    keepCurrentEpisode: Boolean,
    mediaController: MediaController,
    isPlaying: Boolean
) {
    val isDifferentEpisode =
        viewModel.uiState.value.uri != currentEpisode.uri

    // Branch order matters: keepCurrentEpisode wins even during playback, and when playing with an
    // unchanged URI, isDifferentEpisode is false.
    when {
        keepCurrentEpisode -> {
            customLog("MilaRelDiamondApp", "UpdatePlayerViewModelWithCurrentEpisode() current episode is $currentEpisode")
            viewModel.updateMediaItem(currentEpisode, false, mediaController)
        }

        isPlaying -> {
            customLog("MilaRelDiamondApp", "UpdatePlayerViewModelWithCurrentEpisode() isDifferentEpisode = $isDifferentEpisode")
            viewModel.updateMediaItem(currentEpisode, isDifferentEpisode, mediaController)
        }

        else -> {
            customLog("MilaRelDiamondApp", "UpdatePlayerViewModelWithCurrentEpisode() new episode is $currentEpisode")
            viewModel.updateMediaItem(currentEpisode, true, mediaController)
        }
    }
}
