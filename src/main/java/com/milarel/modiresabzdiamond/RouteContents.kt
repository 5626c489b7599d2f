/*
 * Adapts the Home and Player screens to the content lambda type that the navigation graph takes,
 * passing through the activity, playback state, view model and navigation controller.
 */
package com.milarel.modiresabzdiamond

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.media3.session.MediaController
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.milarel.modiresabzdiamond.data.UserStore
import com.milarel.modiresabzdiamond.ui.player.MyPlayerViewModel

/**
 * The Home destination's content: HomeBackStackContent for the entry shown.
 */
internal fun HomeContent(
    activity: MainActivity,
    userStore: UserStore,
    isPlaying: Boolean,
    mediaControllerState: State<MediaController?>,
    viewModelState: Lazy<MyPlayerViewModel>,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    // HomeBackStackContent is called once per HomeContent call, and the returned lambda is reused
    // for every entry shown. Its arguments, including the isPlaying Boolean, are the values from
    // that one call.
    val content = HomeBackStackContent(activity, userStore, isPlaying, mediaControllerState, viewModelState, navController)
    return { content(it) }
}

/**
 * The Player destination's content: PlayerRouteContent for the entry shown.
 */
internal fun PlayerContent(
    activity: MainActivity,
    mediaControllerState: State<MediaController?>,
    viewModelState: Lazy<MyPlayerViewModel>,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    PlayerRouteContent(activity, it, mediaControllerState, viewModelState, navController)
}
