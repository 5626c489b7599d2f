/*
 * Lets a ViewModelProvider create MyPlayerViewModel with a MediaController argument. It ignores
 * modelClass and always returns a MyPlayerViewModel through an unchecked cast.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.media3.session.MediaController

/**
 * Builds the player's view model over the given controller (null while none has connected).
 */
class MyPlayerViewModelFactory(private val mediaController: MediaController?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MyPlayerViewModel(mediaController) as T
}
