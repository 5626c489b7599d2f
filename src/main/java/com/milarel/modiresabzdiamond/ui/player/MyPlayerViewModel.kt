/*
 * Keeps the player screen's state in a StateFlow and keeps it in step with a Media3 Player, which
 * is often a MediaController. At construction, a listener is attached to the player that copies
 * play/pause changes, seeks and errors into the state. updateMediaItem loads an episode, first
 * swapping in a newly connected controller if the stored one is gone. seekToRequested is shared
 * between the listener's discontinuity and isPlaying callbacks. toggleIsPlaying and
 * updatePlayerState let the UI drive playback or record it.
 */
package com.milarel.modiresabzdiamond.ui.player

import android.net.Uri
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.offline.Download
import androidx.media3.session.MediaController
import com.milarel.modiresabzdiamond.MilaRelDiamondApplication
import com.milarel.modiresabzdiamond.data.Episode
import com.milarel.modiresabzdiamond.data.FakeData
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import com.milarel.modiresabzdiamond.util.customLog
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

private const val TAG = "MilaRelDiamondApp"

/**
 * player may be null; while it is, no listener is attached and player calls are skipped through
 * safe calls.
 */
class MyPlayerViewModel(private val player: Player?) : ViewModel(), DefaultLifecycleObserver {
    /**
     * Assigned once in init; only this class writes it, and uiState is its read-only view.
     */
    private var _uiState: MutableStateFlow<PlayerUiState>

    val uiState: StateFlow<PlayerUiState>

    init {
        val initialPlayerUiState = getInitialPlayerUiState(player)
        _uiState = MutableStateFlow(initialPlayerUiState)
        uiState = _uiState.asStateFlow()
    }

    /**
     * Attaching the listener is a side effect, so each call on the same player adds another
     * listener; the returned state is the preview state with player set.
     */
    private fun getInitialPlayerUiState(player: Player?): PlayerUiState {
        customLog(
            TAG,
            "ViewModel getInitialPlayerUiState() executed (playerIsNull=${player == null}) "
        )

        player?.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                customLog(TAG, "ViewModel seekToRequested = $seekToRequested")
                customLog(TAG, "ViewModel uiState.isPlaying = ${uiState.value.isPlaying}")

                // While buffering, isPlaying is false but the player still means to play: keep it.
                // After a seek, keep playing if the UI state was already playing
                var playWhenReady = isPlaying || (player.playWhenReady && player.playbackState == Player.STATE_BUFFERING)
                // seekToRequested was set by onPositionDiscontinuity before this callback; for
                // example, a seek makes isPlaying briefly false, but if the UI showed playing,
                // playWhenReady stays true.
                if (seekToRequested && uiState.value.isPlaying) playWhenReady = true
                player.playWhenReady = playWhenReady

                updatePlayerState(playWhenReady)

                if (playWhenReady) customLog(TAG, "ViewModel player started") else
                    customLog(TAG, "ViewModel player stopped")
                // Cleared so only the first isPlaying change after a discontinuity gets the seek
                // treatment.
                seekToRequested = false
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                // Any discontinuity sets the flag, not only user seeks, since reason is only
                // logged.
                seekToRequested = true
                customLog(TAG, "ViewModel player onPositionDiscontinuity() reason = $reason")
            }

            override fun onPlayerError(error: PlaybackException) {
                val context = MilaRelDiamondApplication.context
                Toast.makeText(
                    context,
                    "اتصال به اینترنت یا فایل دانلود آفلاین دردسترس نیست", Toast.LENGTH_SHORT
                ).show()
                // InvalidResponseCodeException is a subclass of HttpDataSourceException, so it has
                // to be matched first to get its own log line.
                when (val cause = error.cause) {
                    is HttpDataSource.InvalidResponseCodeException -> {
                        customLog(
                            TAG,
                            "ViewModel player onPlayerError() invalid response: ${cause.message}"
                        )
                    }

                    is HttpDataSource.HttpDataSourceException -> {
                        customLog(
                            TAG,
                            "ViewModel player onPlayerError() reason: ${cause.message}"
                        )
                    }

                    else -> {}
                }
                // Whatever the cause, the UI then shows stopped.
                updatePlayerState(false)
            }
        })

        // The preview values stay until updateMediaItem fills in an episode.
        return FakeData().previewPlayerUiState.copy(
            player = player,
        )
    }

    private fun reInitializePlayerUiStateIfNecessary(mediaController: MediaController?): Boolean {
        var wasReInitialized = false
        // Null both when no player is stored and when the stored player is not a MediaController.
        val inActivityMediaController = uiState.value.player as? MediaController

        // Rebuilds only when the given controller is connected and the stored one is missing or
        // disconnected; the rebuild resets every field to the preview state and attaches a
        // listener to the new controller.
        if (mediaController != null &&
            mediaController.isConnected &&
            (inActivityMediaController == null || !inActivityMediaController.isConnected)
        ) {
            customLog(
                TAG,
                "ViewModel updateMediaItem() PROBLEM DETECTED: MediaController IS NOT CONNECTED!"
            )
            _uiState.update { getInitialPlayerUiState(mediaController) }
            wasReInitialized = true
        }

        return wasReInitialized
    }

    fun updateMediaItem(
        episode: Episode,
        resetCurrentEpisode: Boolean = true,
        mediaController: MediaController?
    ) {
        // Runs first so the item below goes to the current controller and not to a disconnected
        // one.
        reInitializePlayerUiStateIfNecessary(mediaController)
        _uiState.update {
            val mediaUrl = EpisodesViewModel.ensureUrlStartsWithHttpOrHttps(episode.mediaAsset, false)
            customLog(
                TAG,
                "ViewModel updateMediaItem() resetCurrentEpisode = $resetCurrentEpisode & mediaUrl = $mediaUrl"
            )
            // With resetCurrentEpisode false, the player is left as it is and only the displayed
            // fields are refreshed.
            if (resetCurrentEpisode) {
                val metadata = MediaMetadata.Builder()
                    .setDisplayTitle(episode.title)
                    .setTitle(episode.title)
                    .setArtist("عضویت الماسی مدیرسبز")
                    .setExtras(
                        bundleOf(
                            "uri" to episode.uri,
                            "mediaAsset" to episode.mediaAsset
                        )
                    )
                    .build()

                val mediaItem = MediaItem.Builder()
                    .setMediaMetadata(metadata)
                    .setUri(Uri.parse(mediaUrl))
                    .build()

                it.player?.setMediaItem(mediaItem)
                it.player?.prepare()
            }
            // isPlaying is !resetCurrentEpisode, so a freshly loaded item shows paused (true gives
            // false), while a refresh of the playing item shows playing.
            it.copy(
                uri = episode.uri,
                title = episode.title,
                subTitle = episode.subtitle!!,
                summary = episode.summary.orEmpty(),
                content = episode.content.orEmpty(),
                // null until the player knows the length, as right after a new item is prepared
                duration = uiState.value.player?.duration?.takeIf { ms -> ms != C.TIME_UNSET }?.let(Duration::ofMillis),
                podcastImageUrl = episode.podcastImageUrl,
                podcastImageResId = episode.podcastImageResId!!,
                downloadState = findDownloadState(mediaUrl),
                isPlaying = !resetCurrentEpisode,
                isBookmarked = episode.isBookmarked,
            )
        }
    }

    /**
     * Uses the media URL as the download ID; an empty URL or no stored download gives
     * STATE_STOPPED.
     */
    private fun findDownloadState(mediaUrl: String): Int {
        val downloadIndex =
            if (mediaUrl.isNotEmpty()) (MilaRelDiamondApplication.context as MilaRelDiamondApplication).container.downloadManager.downloadIndex else null
        val download =
            if (downloadIndex != null) downloadIndex.getDownload(mediaUrl) else null
        if (download != null) {
            customLog(TAG, "findDownloadState(): download.request.uri:" + download.request.uri)
            customLog(TAG, "findDownloadState(): download.state:" + download.state)
        }
        return download?.state ?: Download.STATE_STOPPED
    }

    fun updatePlayerState(isPlaying: Boolean) {
        _uiState.update {
            customLog(TAG, "ViewModel updatePlayerState($isPlaying)")
            it.copy(
                isPlaying = isPlaying
            )
        }
    }

    /**
     * Copies the state as given; callers decide which download the state belongs to, since
     * download.request.uri is only logged.
     */
    fun updateDownloadState(download: Download) {
        _uiState.update {
            customLog(TAG, "ViewModel updateDownloadState(${download.request.uri})")
            it.copy(
                downloadState = download.state
            )
        }
    }

    /**
     * Set by onPositionDiscontinuity and cleared by the next onIsPlayingChanged; it is public, so
     * it can also be set from outside.
     */
    var seekToRequested: Boolean = false

    fun toggleIsPlaying(forceStop: Boolean = false) {
        // forceStop treats the player as playing, so the result is always stopped. Otherwise,
        // with no player yet, nothing happens.
        val isPlaying = if (forceStop) true else uiState.value.player?.isPlaying ?: return
        if (forceStop) {
            customLog(TAG, "ViewModel toggleIsPlaying(): forceStop: true")
        } else {
            customLog(TAG, "ViewModel toggleIsPlaying(): isPlaying was $isPlaying")
        }
        // For example, if the player is playing, isPlaying is true, so the state shows paused and
        // playWhenReady becomes false; the toggle follows the player's real isPlaying, not the
        // stored flag.
        _uiState.update {
            it.copy(isPlaying = !isPlaying)
        }
        // Changing playWhenReady can fire onIsPlayingChanged, which writes the state again.
        uiState.value.player?.playWhenReady = !isPlaying
    }
}
