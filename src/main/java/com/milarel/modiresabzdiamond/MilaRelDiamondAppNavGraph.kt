/*
 * Builds the app's navigation graph by registering four composable destinations: phone login, SMS
 * code verification, home and player. Each route is a screen name followed by path placeholders
 * with typed arguments, and the home and player routes also accept deep links. Every destination's
 * content object receives some of the shared nav controller, activity, lazily created player view
 * model and media controller state held here. isPlaying is a plain Boolean fixed at construction,
 * so the home content sees its value from that moment.
 */
package com.milarel.modiresabzdiamond

import androidx.compose.runtime.State
import androidx.media3.session.MediaController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.milarel.modiresabzdiamond.data.UserStore
import com.milarel.modiresabzdiamond.ui.player.MyPlayerViewModel

/**
 * Implements Function1 so an instance can be passed wherever a NavGraphBuilder.() -> Unit builder
 * is expected, because Kotlin treats function values with and without a receiver as
 * interchangeable.
 */
internal class MilaRelDiamondAppNavGraph(
    private val navController: NavHostController,
    private val viewModelDelegate: Lazy<MyPlayerViewModel>,
    private val activity: MainActivity,
    private val userStore: UserStore,
    private val isPlaying: Boolean,
    private val mediaControllerDelegate: State<MediaController?>
) : Function1<NavGraphBuilder, Unit> {
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        // A path segment that is not an integer will not match this route. The start destination
        // gives none: 0, no error.
        val errorCodeArgument = navArgument("errorCode") {
            type = NavType.IntType
            defaultValue = 0
        }

        // Matches a route such as LoginWithPhoneNumber/3, which gives errorCode 3 after parsing
        // the segment as an Int.
        navGraphBuilder.composable(
            route = MainActivity.DiamondScreen.LoginWithPhoneNumber.name + "/{errorCode}",
            arguments = listOf(errorCodeArgument),
            content = LoginWithPhoneNumberContent(
                this.navController,
                this.viewModelDelegate,
                this.activity
            )
        )

        val phoneNumberArgument = navArgument("phoneNumber") {
            type = NavType.StringType
        }

        val incorrectCodeArgument = navArgument("incorrectCode") {
            type = NavType.BoolType
        }

        val loginModeArgument = navArgument("loginMode") {
            type = NavType.StringType
        }

        // Path segments bind by position, so callers must build this route as phone number, then
        // true or false, then login mode; none of the three arguments has a default.
        navGraphBuilder.composable(
            route = MainActivity.DiamondScreen.SMSCodeVerification.name + "/{phoneNumber}/{incorrectCode}/{loginMode}",
            arguments = listOf(phoneNumberArgument, incorrectCodeArgument, loginModeArgument),
            content = SmsCodeVerificationContent(
                this.activity,
                this.navController
            )
        )


        navGraphBuilder.composable(
            route = MainActivity.DiamondScreen.Home.name + "/{category}",
            arguments = listOf(
                navArgument("category") {
                    // the start destination gives none: HomeBackStackContent shows all categories
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            ),
            deepLinks = listOf(navDeepLink {
                // A link without the category query parameter still matches and leaves category
                // null.
                uriPattern = "http://podcast-app.example/app?category={category}"
            }),
            content = HomeContent(
                this.activity,
                this.userStore,
                this.isPlaying,
                this.mediaControllerDelegate,
                this.viewModelDelegate,
                this.navController
            )
        )
        // podcastUri has no navArgument, so it is read as a string; a URI that contains slashes
        // must be encoded to fit its single path segment.
        navGraphBuilder.composable(
            route = MainActivity.DiamondScreen.Player.name + "/{podcastUri}",
            deepLinks = listOf(navDeepLink {
                uriPattern = "http://podcast-app.example/player"
            }),
            content = PlayerContent(
                this.activity,
                this.mediaControllerDelegate,
                this.viewModelDelegate,
                this.navController
            )
        )
    }
}
