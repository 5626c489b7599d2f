/*
 * Draws a row of five player controls in Jetpack Compose: a speed toggle, replay, play/pause,
 * forward and download. PlayerButtons keeps no state of its own. The caller passes in the current
 * playWhenReady flag, the Media3 download state and the playback speed. Each tap only calls the
 * matching callback, so the icons change only when the caller recomposes with new values. Private
 * helpers turn the speed and the download state into icons and tints.
 */
package com.milarel.modiresabzdiamond.ui.player

import android.annotation.SuppressLint
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DownloadDone
import androidx.compose.material.icons.rounded.Downloading
import androidx.compose.material.icons.rounded.FileDownloadOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.offline.Download

import com.milarel.modiresabzdiamond.MainActivity.PlaybackSpeed
import com.milarel.modiresabzdiamond.MainActivity.PlaybackSpeed.Faster
import com.milarel.modiresabzdiamond.MainActivity.PlaybackSpeed.Normal
import com.milarel.modiresabzdiamond.MainActivity.PlaybackSpeed.QuiteFast
import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.ui.theme.MilaRelDiamondTheme

/**
 * Preview of the controls while paused, with a queued download and Normal speed. All callbacks do
 * nothing. The lint suppression covers the use of the Media3 Download state constants.
 */
@SuppressLint("UnsafeOptInUsageError")
@Preview
@Composable
fun PlayerButtonsPreview() {
    MilaRelDiamondTheme(false, false) {
        PlayerButtons(
            modifier = Modifier.fillMaxWidth(),
            playWhenReady = false,
            play = {},
            pause = {},
            replay10 = {},
            forward30 = {},
            download = {},
            downloadState = Download.STATE_QUEUED,
            playbackSpeed = Normal,
            speed = {},
        )
    }
}

/**
 * downloadState is meant to hold one of the Media3 Download.STATE_* integers. Any other value
 * falls through to the white offline icon. playerButtonSize sizes only the centre button.
 * sideButtonSize sizes the speed, replay and forward icons. The download icon is fixed at 24dp
 * whatever these are set to.
 */
@Composable
fun PlayerButtons(
    modifier: Modifier = Modifier,
    playWhenReady: Boolean,
    downloadState: Int,
    playbackSpeed: PlaybackSpeed,
    play: () -> Unit,
    pause: () -> Unit,
    replay10: () -> Unit,
    forward30: () -> Unit,
    download: () -> Unit,
    speed: () -> Unit,
    playerButtonSize: Dp = 72.dp,
    sideButtonSize: Dp = 36.dp,
) {
    // SpaceEvenly gives equal gaps around all five buttons, so changing a button's size moves the
    // others but keeps the spacing even.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // Side button - Left | Speed change
        IconButton(onClick = speed) {
            // The tint is white only at Normal and green at every other speed, so any rate other
            // than the default stands out.
            Icon(
                painter = getPlaybackSpeedIcon(speed = playbackSpeed),
                contentDescription = stringResource(id = R.string.cd_skip_previous),
                modifier = Modifier.size(sideButtonSize),
                tint = if (playbackSpeed == Normal) Color.White else Color.Green
            )
        }

        // Side button - Left | Replay 10 seconds
        IconButton(onClick = replay10) {
            Icon(
                painter = painterResource(id = R.drawable.replay10),
                contentDescription = stringResource(id = R.string.cd_reply10),
                modifier = Modifier.size(sideButtonSize)
            )
        }

        // Play button | Pause button
        Crossfade(targetState = playWhenReady, animationSpec = spring(), label = "playWhenReady") {
            // it is the value being crossfaded to, not the live parameter. When it is true, the
            // pause button shows and a tap calls pause. When it is false, the play button shows
            // and a tap calls play. The spring spec animates each switch between them.
            if (it) {
                IconButton(onClick = pause) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_pause),
                        contentDescription = stringResource(id = R.string.cd_play),
                        modifier = Modifier.size(playerButtonSize)
                    )
                }

            } else {
                IconButton(onClick = play) {
                    Icon(
                        painter = painterResource(id = R.drawable.play_arrow),
                        contentDescription = stringResource(id = R.string.cd_play),
                        modifier = Modifier.size(playerButtonSize)
                    )
                }
            }
        }

        // Side button - Right | Forward 30 seconds
        IconButton(onClick = forward30) {
            Icon(
                painter = painterResource(id = R.drawable.forward30),
                contentDescription = stringResource(id = R.string.cd_forward30),
                modifier = Modifier.size(sideButtonSize)
            )
        }

        // Side button - Right | Download | Is downloaded
        IconButton(onClick = download) {
            // Icon and tint both come from the same downloadState. For example, STATE_COMPLETED
            // gives the DownloadDone icon in green, and STATE_FAILED gives FileDownloadOff in red.
            Icon(
                imageVector = getDownloadStateIcon(downloadState),
                contentDescription = stringResource(id = R.string.cd_download_offline),
                modifier = Modifier.size(24.dp),
                tint = getDownloadStateColor(downloadState)
            )
        }
    }
}

/**
 * The when has no else branch and is used as an expression. Adding a new PlaybackSpeed constant
 * will therefore not compile until it gets a drawable here.
 */
@Composable
private fun getPlaybackSpeedIcon(speed: PlaybackSpeed) = when (speed) {
    Normal -> painterResource(id = R.drawable.speed_1x)
    Faster -> painterResource(id = R.drawable.speed_1poin2x)
    QuiteFast -> painterResource(id = R.drawable.speed_1poin5x)
}

@SuppressLint("UnsafeOptInUsageError")
@Composable
private fun getDownloadStateColor(downloadState: Int) = when (downloadState) {
    Download.STATE_QUEUED -> Color.White
    Download.STATE_STOPPED -> Color.White
    Download.STATE_DOWNLOADING -> Color.Yellow
    Download.STATE_COMPLETED -> Color.Green
    Download.STATE_FAILED -> Color.Red
    Download.STATE_REMOVING -> Color.White
    else -> Color.White
}

@SuppressLint("UnsafeOptInUsageError")
@Composable
fun getDownloadStateIcon(downloadState: Int) = when (downloadState) {
    Download.STATE_QUEUED -> ImageVector.vectorResource(id = R.drawable.download_offline)
    Download.STATE_STOPPED -> ImageVector.vectorResource(id = R.drawable.download_offline)
    Download.STATE_DOWNLOADING -> Icons.Rounded.Downloading
    Download.STATE_COMPLETED -> Icons.Rounded.DownloadDone
    Download.STATE_FAILED -> Icons.Rounded.FileDownloadOff
    Download.STATE_REMOVING -> ImageVector.vectorResource(id = R.drawable.download_offline)
    else -> ImageVector.vectorResource(id = R.drawable.download_offline)
}
