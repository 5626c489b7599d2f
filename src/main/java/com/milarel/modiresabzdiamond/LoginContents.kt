/*
 * Builds the NavHost content lambdas for the two login destinations, each reading its route
 * arguments from the back stack entry. Phone login converts the number to English digits, sends it
 * to the container, and routes on the status that comes back. The SMS screen checks the code, then
 * the membership, and goes to Home or back to phone login. To show a new state, both navigate to
 * their own destination with popUpTo inclusive, so the stack keeps one copy instead of piling them
 * up.
 */
package com.milarel.modiresabzdiamond

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalUriHandler
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.milarel.modiresabzdiamond.MainActivity.DiamondScreen
import com.milarel.modiresabzdiamond.MainActivity.LoginMode
import com.milarel.modiresabzdiamond.data.FakeData
import com.milarel.modiresabzdiamond.data.cmsBaseUrl
import com.milarel.modiresabzdiamond.ui.login.LoginWithPhoneNumber
import com.milarel.modiresabzdiamond.ui.login.SMSCodeVerification
import com.milarel.modiresabzdiamond.ui.player.MyPlayerViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Phone login: asks the server for an SMS code, then opens the SMS screen, or comes back here with
 * the status the server gave (-1 when it can't be reached). Playback stops on this screen.
 */
internal fun LoginWithPhoneNumberContent(
    navController: NavHostController,
    viewModelLazy: Lazy<MyPlayerViewModel>,
    activity: MainActivity
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val errorCode = entry.arguments?.getInt("errorCode") ?: 0
    val loginMode = remember { mutableStateOf(LoginMode.Automatic) }
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once when the entry enters composition. isInitialized is
        // checked first so that visiting login never creates the player view model, which reading
        // value on an uninitialized Lazy would do.
        if (viewModelLazy.isInitialized() && viewModelLazy.value.uiState.value.isPlaying) {
            // This is reached only while playing, and forceStop is passed so that the call ends
            // playback on this screen.
            viewModelLazy.value.toggleIsPlaying(forceStop = true)
        }
    }
    LoginWithPhoneNumber(
        navController = navController,
        onLoginClick = { phone ->
            val phoneNumber = activity.persianToEnglishDigits(phone)
            if (loginMode.value == LoginMode.Automatic) activity.checkSMSPermission()
            // the answer comes on a network thread; navigation belongs on the main one
            scope.launch(Dispatchers.Main) {
                // requestSMSCodeAsync catches every exception and returns -1, so each outcome ends
                // in one of the two navigations below.
                val status = activity.container.requestSMSCodeAsync(phoneNumber)
                if (status == 0) {
                    // The route carries the digits-only phone number, incorrectCode false for a
                    // first attempt, and the mode's enum name, which SmsCodeVerificationContent
                    // reads back with LoginMode.valueOf.
                    navController.navigate("${DiamondScreen.SMSCodeVerification.name}/$phoneNumber/false/${loginMode.value.name}")
                } else {
                    // Any non-zero status reopens this screen with that errorCode, for example -1
                    // when the server can't be reached. Popping the current entry inclusive
                    // replaces it, so Back does not lead to the old copy.
                    navController.navigate("${DiamondScreen.LoginWithPhoneNumber.name}/$status") {
                        popUpTo(entry.destination.id) { inclusive = true }
                    }
                }
            }
        },
        onLoginModeChange = { displayName ->
            loginMode.value = LoginMode.entries.first { it.displayName == displayName }
            if (loginMode.value == LoginMode.Automatic) activity.checkSMSPermission()
        },
        onOpenBrowser = {
            uriHandler.openUri(activity.container.membershipDetails?.payUrl?.ifEmpty { null } ?: cmsBaseUrl)
        },
        errorCode = errorCode,
    )
}

/**
 * The SMS code: typed, or read from an incoming SMS in Automatic mode. The right code logs in and,
 * for an active membership, opens Home; otherwise phone login shows 10 (not a member) or 13
 * (subscription inactive). A wrong code opens this screen again with the incorrect-code text.
 */
internal fun SmsCodeVerificationContent(
    activity: MainActivity,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val phoneNumber = entry.arguments?.getString("phoneNumber").orEmpty()
    val incorrectCode = entry.arguments?.getBoolean("incorrectCode") ?: false
    val loginMode = LoginMode.valueOf(entry.arguments?.getString("loginMode") ?: LoginMode.Manual.name)
    val receivedSMSCode by activity.incomingSMSCode.collectAsStateWithLifecycle()
    SMSCodeVerification(
        navController = navController,
        phoneNumber = phoneNumber,
        loginMode = loginMode.displayName,
        receivedSMSCode = receivedSMSCode,
        onLoginClick = { phone, code ->
            val container = activity.container
            if (container.loginWithPhoneCode(phone, activity.persianToEnglishDigits(code))) {
                // checkUserMembership also stores the result in membershipDetails, whose payUrl
                // the phone screen's browser link reads later. If the request fails, it returns
                // the invalid membership kept in UserStore.
                val membership = container.checkUserMembership(phone)
                if (activity.isMembershipActive(membership)) {
                    // The category name is URI-encoded because it fills one path segment. Popping
                    // the whole graph inclusive leaves Home as the only entry.
                    navController.navigate("${DiamondScreen.Home.name}/${Uri.encode(FakeData().allCategories.name)}") {
                        popUpTo(navController.graph.id) { inclusive = true }
                    }
                } else {
                    // The login is undone before leaving, so the stored token is replaced by the
                    // empty one for a user who may not continue.
                    container.logout()
                    // A planId of 0 gives 10. Any other plan that isActive rejects gives 13.
                    val errorCode = if (membership.planId == 0) 10 else 13
                    navController.navigate("${DiamondScreen.LoginWithPhoneNumber.name}/$errorCode") {
                        popUpTo(navController.graph.id) { inclusive = true }
                    }
                }
            } else {
                // incorrectCode true makes the reopened screen show the wrong-code text, and
                // loginMode's name is passed on unchanged so the mode survives the retry.
                navController.navigate("${DiamondScreen.SMSCodeVerification.name}/$phone/true/${loginMode.name}") {
                    popUpTo(entry.destination.id) { inclusive = true }
                }
            }
        },
        incorrectCode = incorrectCode,
    )
}
