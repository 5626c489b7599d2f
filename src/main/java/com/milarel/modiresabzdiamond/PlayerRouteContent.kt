/*
 * Builds the player destination. It reads the podcastUri route argument and makes sure the
 * activity holds a shared EpisodesViewModel, fetching episodes only when it has to create one. It
 * then passes the requested episode to the player view model and registers a download listener
 * once. Last, it draws PlayerScreen at the size the space allows, with callbacks for navigation,
 * bookmarking and logout. The episode and player view models are shared through the activity and
 * the passed Lazy, so other routes see the same instances.
 */
package com.milarel.modiresabzdiamond

import android.net.Uri
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.unit.DpSize
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.session.MediaController
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.milarel.modiresabzdiamond.data.DownloadListenerForPlayer
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import com.milarel.modiresabzdiamond.ui.home.bookmarkIt
import com.milarel.modiresabzdiamond.ui.player.MyPlayerViewModel
import com.milarel.modiresabzdiamond.ui.player.PlayerScreen
import com.milarel.modiresabzdiamond.util.customLog

@Composable
fun PlayerRouteContent(
    activity: MainActivity,
    backStackEntry: NavBackStackEntry,
    mediaController: State<MediaController?>,
    playerViewModel: Lazy<MyPlayerViewModel>,
    navController: NavHostController,
    ) {

    // Null when the route has no podcastUri argument; it is then passed on empty, which matches no episode.
    val podcastUri = backStackEntry.arguments?.getString("podcastUri")
    // Only the first route to find the field null creates the view model and starts the fetch.
    // Later compositions reuse the stored instance and do not refetch.
    if (activity.episodesViewModel == null) {
        val episodesViewModel: EpisodesViewModel = viewModel(factory = EpisodesViewModel.Companion.Factory)
        activity.episodesViewModel = episodesViewModel
        activity.episodesViewModel!!.getEpisodes()
        customLog("MilaRelDiamondApp", "composable = player, episodesViewModel.getEpisodes() fetched directly for this composable")
    }
    customLog("MilaRelDiamondApp", "composable = player, podcastUri = $podcastUri , " +
            "mediaController is null? ${mediaController.value == null} , mediaController.isPlaying = ${mediaController.value?.isPlaying}")
    // This call sits outside any effect, so it runs on every recomposition of this content. With
    // keepCurrentEpisode false the episode is chosen from podcastUri. isPlayingOld is false both
    // when the controller is null and when it is paused.
    activity.UpdatePlayerViewModelWithCurrentEpisode(
        episodesViewModel = activity.episodesViewModel!!,
        podcastUri = podcastUri.orEmpty(),
        myPlayerViewModel = playerViewModel.value,
        keepCurrentEpisode = false,
        isPlayingOld = mediaController.value?.isPlaying == true,
        mediaController = mediaController.value
    )

    // Keyed on Unit, so the listener is added once when this content enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit ) {
        activity.container.downloadManager.addListener(DownloadListenerForPlayer(activity.applicationContext, playerViewModel.value ))
    }

    BoxWithConstraints {
        // Reading value here makes the box recompose on each new player state. Collection pauses
        // while the lifecycle is below STARTED.
        val uiState = playerViewModel.value.uiState.collectAsStateWithLifecycle().value
        // The size class comes from this box's constraints, not the whole window. For example, a
        // box 600dp wide falls in the medium width class.
        val windowSizeClass = WindowSizeClass.calculateFromSize(DpSize(maxWidth, maxHeight))
        PlayerScreen(
            uiState = uiState ,
            onTogglePlayer = { playerViewModel.value.toggleIsPlaying() } ,
            windowSizeClass = windowSizeClass ,
            availableQualities = emptyList() ,
            navigateBack = {
                if(navController.previousBackStackEntry != null) { navController.navigateUp() }
            } ,
            bookmarkIt = { postOrMediaUri -> bookmarkIt(activity.applicationContext, postOrMediaUri) } ,
            membershipDetails = activity.container.membershipDetails ,
            userProfile = activity.container.userProfile ,
            logout= {
                activity.container.logout()
                // clear the whole back stack so back doesn't return here after logging out
                navController.navigate("${MainActivity.DiamondScreen.LoginWithPhoneNumber.name}/0") {
                    // The first entry is the root of the stack. Because inclusive also pops it,
                    // the login route ends up as the only entry.
                    popUpTo(navController.currentBackStack.value.first().destination.id ) { inclusive = true } }
            } ,
            requestOpenEpisodeWithUri = { requestedUri ->
                navController.navigate("${MainActivity.DiamondScreen.Home.name}/${Uri.encode(requestedUri)}")
            } ,
        )
    }
}
