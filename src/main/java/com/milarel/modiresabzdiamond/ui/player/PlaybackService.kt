/*
 * Runs the app's playback inside a media3 session service and adds two seek helpers on Player.
 * onCreate builds the player over the container's cache-backed source and a session that grants
 * its custom buttons to every connecting controller. onCustomCommand maps those buttons' actions
 * to the helpers. onGetSession hands the same session to each controller until onDestroy releases
 * the player and the session.
 */
package com.milarel.modiresabzdiamond.ui.player

import android.os.Bundle
import androidx.annotation.OptIn
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.milarel.modiresabzdiamond.MilaRelDiamondApplication

/**
 * Seeks back 10 seconds, clamped at 0: from 4,000 ms it goes to 0, and from 25,000 ms to 15,000.
 */
fun Player.replay10() = seekTo(maxOf(0L, currentPosition - 10_000L))

/**
 * Seeks 30 seconds ahead with no upper clamp applied here.
 */
fun Player.forward30() = seekTo(currentPosition + 30_000L)

/**
 * The app's media session: an ExoPlayer that reads through the container's cache (so downloaded
 * episodes play offline), with the replay and forward buttons of NotificationPlayerCustomButton.
 */
@OptIn(UnstableApi::class)
class PlaybackService : MediaSessionService() {
    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // The cast requires MilaRelDiamondApplication to be the app's Application. Its onCreate
        // runs before this one, so the container is already set.
        val container = (application as MilaRelDiamondApplication).container
        val player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(container.cacheDataSourceFactory))
            .build()
        mediaSession = MediaSession.Builder(this, player)
            .setCustomLayout(NotificationPlayerCustomButton.entries.map { it.commandButton })
            .setCallback(object : MediaSession.Callback {
                override fun onConnect(
                    session: MediaSession,
                    controller: MediaSession.ControllerInfo
                ): MediaSession.ConnectionResult {
                    val commands = MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
                    NotificationPlayerCustomButton.entries.forEach { commands.add(it.commandButton.sessionCommand!!) }
                    return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                        .setAvailableSessionCommands(commands.build())
                        .build()
                }

                override fun onCustomCommand(
                    session: MediaSession,
                    controller: MediaSession.ControllerInfo,
                    customCommand: SessionCommand,
                    args: Bundle
                ): ListenableFuture<SessionResult> {
                    // Commands are told apart by customAction. Any other action is answered as not
                    // supported without touching the player.
                    when (customCommand.customAction) {
                        CUSTOM_COMMAND_REPLAY_ACTION_ID -> session.player.replay10()
                        CUSTOM_COMMAND_FORWARD_ACTION_ID -> session.player.forward30()
                        else -> return Futures.immediateFuture(SessionResult(SessionResult.RESULT_ERROR_NOT_SUPPORTED))
                    }
                    return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                }
            })
            .build()
    }

    // Returns null after onDestroy, which rejects the connection.
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        mediaSession?.run {
            // The player is released before the session, and the field is then cleared so
            // onGetSession stops handing the session out.
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }
}
