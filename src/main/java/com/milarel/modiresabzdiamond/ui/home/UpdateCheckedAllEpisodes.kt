/*
 * Stores in the given state whatever getAllEpisodesForSearch returns, suspending until it
 * completes.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.MutableState

suspend fun updateCheckedAllEpisodes(hasCheckedAllEpisodes: MutableState<Boolean>) {
    hasCheckedAllEpisodes.value = EpisodesViewModel.instance.getAllEpisodesForSearch()
}
