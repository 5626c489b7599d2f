/*
 * Defines the two custom buttons for the media notification, replay and forward. Each pairs an
 * action ID with a CommandButton whose SessionCommand carries that same ID and an empty Bundle of
 * arguments.
 */
package com.milarel.modiresabzdiamond.ui.player

import android.os.Bundle
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.CommandButton
import androidx.media3.session.SessionCommand
import com.milarel.modiresabzdiamond.R

/**
 * These IDs are the command names the buttons send; customAction and the SessionCommand must use
 * the same one.
 */
const val CUSTOM_COMMAND_REPLAY_ACTION_ID = "REPLAY_10"
const val CUSTOM_COMMAND_FORWARD_ACTION_ID = "FORWARD_30"

/**
 * Needed because CommandButton.Builder calls used here, such as setIconResId, are marked unstable
 * in Media3.
 */
@OptIn(UnstableApi::class)
enum class NotificationPlayerCustomButton(
    val customAction: String,
    val commandButton: CommandButton,
) {
    REPLAY(
        CUSTOM_COMMAND_REPLAY_ACTION_ID,
        CommandButton.Builder()
            .setDisplayName("Replay")
            .setSessionCommand(
                SessionCommand(
                    CUSTOM_COMMAND_REPLAY_ACTION_ID,
                    Bundle()
                )
            )
            .setIconResId(R.drawable.replay10)
            .build(),
    ),
    FORWARD(
        CUSTOM_COMMAND_FORWARD_ACTION_ID,
        CommandButton.Builder()
            .setDisplayName("Forward")
            .setSessionCommand(
                SessionCommand(
                    CUSTOM_COMMAND_FORWARD_ACTION_ID,
                    Bundle()
                )
            )
            .setIconResId(R.drawable.forward30)
            .build(),
    ),
}
