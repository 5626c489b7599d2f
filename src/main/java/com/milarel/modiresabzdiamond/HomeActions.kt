/*
 * Entry points that the home screen wires up: one loads the first episodes page through the
 * activity's view model, one logs out and restarts at phone login, and one opens the player for a
 * given uri.
 */
package com.milarel.modiresabzdiamond

import android.net.Uri
import androidx.navigation.NavHostController

/**
 * Home's start: the first page of episodes.
 */
fun MilaRelDiamondAppEffect(activity: MainActivity) {
    // The !! throws if episodesViewModel is still null, so this must run only after the activity
    // has set it.
    activity.episodesViewModel!!.getEpisodes()
}

/**
 * Logs out and opens phone login with the back stack cleared.
 */
class NavigateUpAction(
    private val activity: MainActivity,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        activity.container.logout()
        navController.navigate("${MainActivity.DiamondScreen.LoginWithPhoneNumber.name}/0") {
            // Popping the graph's id inclusive empties the back stack, so Back cannot return to a
            // screen of the ended session.
            popUpTo(navController.graph.id) { inclusive = true }
        }
    }
}

/**
 * Opens the player for an episode's uri (encoded, as the route takes it in one segment).
 */
class NavigateRouteAction(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(uri: String) {
        navController.navigate("${MainActivity.DiamondScreen.Player.name}/${Uri.encode(uri)}")
    }
}
