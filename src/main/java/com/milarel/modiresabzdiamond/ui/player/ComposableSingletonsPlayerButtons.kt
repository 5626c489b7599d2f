/*
 * Shows PlayerButtons in the IDE preview with fixed inputs: paused, normal speed, a stopped
 * download, and an empty lambda for every button.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.media3.exoplayer.offline.Download
import com.milarel.modiresabzdiamond.MainActivity

/**
 * Private composable to generate a preview for [PlayerButtons].
 */
@Suppress("unused")
@Preview(showBackground = true)
@Composable
private fun PlayerButtonsDefaultPreview() {
    // playWhenReady and downloadState take Media3 values, so change them here to preview a playing
    // player or a download in another state.
    PlayerButtons(
        modifier = Modifier.fillMaxWidth(),
        playWhenReady = false,
        playbackSpeed = MainActivity.PlaybackSpeed.Normal,
        downloadState = Download.STATE_STOPPED,
        replay10 = {},
        forward30 = {},
        play = {},
        pause = {},
        speed = {},
        download = {},
    )
}
