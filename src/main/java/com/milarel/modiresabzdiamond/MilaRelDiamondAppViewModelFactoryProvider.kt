/*
 * Builds the player view model factory and reads the current media controller from Compose state
 * on each call, so a factory built before the controller connects receives null.
 */
package com.milarel.modiresabzdiamond

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import androidx.media3.session.MediaController
import com.milarel.modiresabzdiamond.ui.player.MyPlayerViewModelFactory

internal class MilaRelDiamondAppViewModelFactoryProvider (
    private val mediaControllerDelegate: State<MediaController?>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val mediaController by mediaControllerDelegate
        return MyPlayerViewModelFactory(
            mediaController
        )
    }
}
