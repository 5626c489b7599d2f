/*
 * Renders the home destination of the navigation graph. It picks the tab category from the
 * back-stack argument and creates the episodes view model when the container's token matches
 * neither empty-token value from the store. When playback was active, it syncs the player view
 * model with the current media item, then passes connection state, membership, profile and
 * navigation callbacks to the tab screens. Download taps act as a toggle: a running or finished
 * download is removed, a missing one is started. Later steps dereference the activity's episodes
 * view model with !!, so they rely on it having been set here or earlier.
 */
package com.milarel.modiresabzdiamond

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.Download
import androidx.media3.session.MediaController
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.milarel.modiresabzdiamond.data.FakeData
import com.milarel.modiresabzdiamond.data.MyDownload
import com.milarel.modiresabzdiamond.data.UserStore
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import com.milarel.modiresabzdiamond.ui.home.RightToLeftLayout
import com.milarel.modiresabzdiamond.ui.home.TabScreens
import com.milarel.modiresabzdiamond.ui.player.MyPlayerViewModel
import com.milarel.modiresabzdiamond.ui.theme.MilaRelDiamondTheme
import com.milarel.modiresabzdiamond.util.customLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The isPlaying flag is fixed when this object is built, so the player-sync branch below does not
 * follow later playback changes on recomposition.
 */
@OptIn(UnstableApi::class)
class HomeBackStackContent(
    private val activity: MainActivity,
    private val userStore: UserStore,
    private val isPlaying: Boolean,
    private val mediaControllerState: State<MediaController?>,
    private val viewModelState: Lazy<MyPlayerViewModel>,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // The result is null when the entry has no arguments or no "category" key; the line below
        // then falls back to the all-categories name.
        val categoryArg = backStackEntry.arguments?.getString("category")
        val initialCategory =
            categoryArg ?: FakeData().allCategories.name // Default to all categories if no category is specified

        MilaRelDiamondTheme(false, false) {
            Surface(
                modifier = Modifier.fillMaxSize(),
            ) {
                // Both empty-token forms are checked, the default and the "not_valid_membership"
                // variant, so neither creates the view model.
                if (!(activity.container.tokenResponseJson == userStore.getEmptyToken() ||
                            activity.container.tokenResponseJson == userStore.getEmptyToken("not_valid_membership"))
                ) {
                    activity.episodesViewModel = viewModel<EpisodesViewModel>(
                        factory = EpisodesViewModel.Factory
                    )
                }
                if (isPlaying) {
                    customLog(TAG, "mediaController?.isPlaying = ${isPlaying}")
                    // Kotlin's toString on a null receiver yields the text "null", so a missing
                    // controller, item or "uri" extra gives "null" rather than failing.
                    val currentEpisodeUri =
                        mediaControllerState.value?.currentMediaItem?.mediaMetadata?.extras?.getString(
                            "uri"
                        ).toString()
                    customLog(TAG, "currentEpisodeUri = ${currentEpisodeUri}")
                    activity.UpdatePlayerViewModelWithCurrentEpisode(
                        activity.episodesViewModel!!,
                        currentEpisodeUri,
                        viewModelState.value,
                        true,
                        true,
                        mediaControllerState.value
                    )
                }
                // Keyed on Unit, the effect starts once when this content enters composition and
                // is cancelled when it leaves, not rerun on recomposition.
                LaunchedEffect(Unit) {
                    MilaRelDiamondAppEffect(activity)
                }
                // Unlike the constructor flag, this reads the controller's live isPlaying on each
                // recomposition. It uses the same "null" text for the not-playing case that the
                // toString above produces.
                val currentEpisodeUri =
                    if (mediaControllerState.value != null && mediaControllerState.value!!.isPlaying) mediaControllerState.value?.currentMediaItem?.mediaMetadata?.extras?.getString(
                        "uri"
                    ).toString() else "null"
                customLog(TAG, "composable = home, currentEpisodeUri = $currentEpisodeUri")
                RightToLeftLayout {
                    TabScreens(
                        connectionState = activity.episodesViewModel!!.connectionState,
                        currentEpisodeUri = currentEpisodeUri,
                        navController = navController,
                        navigationCategory = initialCategory,
                        details = activity.container.membershipDetails,
                        userProfile = activity.container.userProfile,
                        onLogoutRequest = NavigateUpAction(activity, navController),
                        navigateToPlayer = NavigateRouteAction(navController),
                        downloadFile = { uri: String, episodeName: String ->
                            val uriToString = EpisodesViewModel.ensureUrlStartsWithHttpOrHttps(uri, false)
                            activity.lifecycleScope.launch {
                                // The URL is normalised first, and the same string is passed when
                                // a download is started, so this lookup uses the key a started
                                // download was given.
                                val download =
                                    activity.container.downloadManager.downloadIndex.getDownload(
                                        uriToString
                                    )
                                // Queued, stopped, failed, removing and restarting downloads fall
                                // through with no action.
                                if (download != null) {
                                    // Only a running or finished download is offered for removal
                                    if (download.state == Download.STATE_DOWNLOADING || download.state == Download.STATE_COMPLETED) {
                                        customLog(
                                            TAG,
                                            "composable = home, ask to remove download: uri = $uriToString"
                                        )
                                        MyDownload.removeADownload(download, activity.applicationContext)
                                    }
                                } else {
                                    MyDownload.startServiceAndDownloadMedia(
                                        uriToString,
                                        episodeName,
                                        activity.applicationContext
                                    )
                                    customLog(
                                        TAG,
                                        "(download == null) composable = home, downloadFile: uri = $uriToString"
                                    )
                                    // The delay runs in the activity's lifecycleScope, so if the
                                    // activity is destroyed within these six seconds the coroutine
                                    // is cancelled and the permission check below is skipped.
                                    delay(6000L)
                                    activity.needToCheckNotificationPermission()
                                }
                            }
                        },
                        retryAction = {
                            activity.episodesViewModel!!.resetConnectionState()
                            activity.episodesViewModel!!.getEpisodes()
                        })
                }
            }
        }
    }

    /**
     * Shared by every log call in this class.
     */
    private companion object {
        const val TAG = "MilaRelDiamondApp"
    }

}
