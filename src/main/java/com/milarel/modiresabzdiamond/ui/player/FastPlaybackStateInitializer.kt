/*
 * Supplies a new Compose state holding the Normal playback speed; each call returns a separate
 * holder, so sharers must keep one.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.milarel.modiresabzdiamond.MainActivity

internal object FastPlaybackStateInitializer :
    () -> MutableState<MainActivity.PlaybackSpeed> {
    override fun invoke(): MutableState<MainActivity.PlaybackSpeed> {
        return mutableStateOf(MainActivity.PlaybackSpeed.Normal)
    }
}
