/*
 * Hosts the whole Compose UI in one activity and decides where navigation starts. On creation it
 * sets the content. MilaRelDiamondApp then gets a media controller, builds the player view model
 * factory from it, picks the start route from the stored token and membership, and hands all of
 * these to the navigation graph. Alongside this, the activity asks for SMS and notification
 * permissions when called. While started, it listens for incoming SMS and puts a six-digit code
 * into a state flow that screens can observe.
 */
package com.milarel.modiresabzdiamond

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Telephony
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.media3.session.MediaController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.milarel.modiresabzdiamond.data.AppContainer
import com.milarel.modiresabzdiamond.data.Episode
import com.milarel.modiresabzdiamond.data.MembershipDetails
import com.milarel.modiresabzdiamond.data.TokenResponse
import com.milarel.modiresabzdiamond.data.UserStore
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import com.milarel.modiresabzdiamond.ui.player.MyPlayerViewModel
import com.milarel.modiresabzdiamond.ui.theme.MilaRelDiamondTheme
import com.milarel.modiresabzdiamond.util.customLog
import java.time.Instant
import kotlin.text.Regex
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class MainActivity : ComponentActivity() {
    /**
     * Both launchers are created in property initializers because registerForActivityResult must
     * run before the activity is started. Each one only shows a toast with the outcome.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                // مجوز دریافت شد
                Toast.makeText(this, "مجوز خواندن خودکار اس ام اس تایید شد", Toast.LENGTH_SHORT).show()
            } else {
                // مجوز رد شد
                Toast.makeText(this, "مجوز خواندن خودکار اس ام اس رد شد", Toast.LENGTH_SHORT).show()
            }
        }
    /**
     * Unlike the SMS launcher, a refusal here is silent: only a grant shows a toast.
     */
    private val requestNotificationPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                // مجوز دریافت شد
                Toast.makeText(this, "مجوز نمایش نوتیفیکیشن تایید شد", Toast.LENGTH_SHORT).show()
            }
        }

    /**
     * Holds the latest six-digit code taken from a matching SMS, and stays empty until one
     * arrives. Only the receiver below writes it; observers get the read-only view.
     */
    private var _incomingSMS = MutableStateFlow("")
    val incomingSMSCode: StateFlow<String> = _incomingSMS.asStateFlow()

    var episodesViewModel: EpisodesViewModel? = null

    /**
     * This assumes the application class is MilaRelDiamondApplication; any other application
     * class makes this cast throw.
     */
    val container: AppContainer
        get() = (this.application as MilaRelDiamondApplication).container

    @Composable
    fun SetPortraitOrientationOnly() {
        val context = LocalContext.current
        val activity = findActivity(context)
        // The safe call makes this a no-op when no Activity wraps the composition's context.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @Composable
    fun EnableScreenOrientation() {
        val context = LocalContext.current
        val activity = findActivity(context)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    // Helper function to find the Activity from a potentially wrapped Context
    private fun findActivity(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MilaRelDiamondTheme(true) {
                // The orientation is read from the composition's configuration, so a rotation
                // recomposes this block and the matching request runs again. Any orientation other
                // than portrait or landscape requests nothing.
                val orientation = LocalConfiguration.current.orientation
                when (orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        SetPortraitOrientationOnly()
                    }

                    Configuration.ORIENTATION_LANDSCAPE -> {
                        EnableScreenOrientation()
                    }

                    else -> {
                    }
                }

                // This runs after the branch above in the same composition, and it requests
                // portrait itself.
                MilaRelDiamondApp()
            }
        }
    }

    /**
     * Asks only when RECEIVE_SMS is missing. The result arrives later in
     * requestPermissionLauncher's callback, not as a return value.
     */
    fun checkSMSPermission() {
        // بررسی و درخواست مجوز RECEIVE_SMS
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.RECEIVE_SMS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // مجوز داده نشده، درخواست مجوز از کاربر
            startSMSPermissionRequest()
        } else {
            // مجوز قبلاً داده شده است
            customLog("MilaRelDiamondApp", "مجوز خواندن خودکار اس ام اس قبلا دریافت شده")
        }
    }

    private fun startSMSPermissionRequest() {
        requestPermissionLauncher.launch(android.Manifest.permission.RECEIVE_SMS)
    }

    fun needToCheckNotificationPermission() {
        // بررسی و درخواست مجوز POST_NOTIFICATIONS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // مجوز داده نشده، درخواست مجوز از کاربر
                startNotificationPermissionRequest()
            } else {
                // مجوز قبلاً داده شده است
                customLog("MilaRelDiamondApp", "مجوز نمایش نوتیفیکیشن قبلا دریافت شده")
            }
        }
    }

    private fun startNotificationPermissionRequest() {
        requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    @Composable
    fun MilaRelDiamondApp(navController: NavHostController = rememberNavController()) {
        SetPortraitOrientationOnly()
        val mediaControllerState = rememberManagedMediaController()
        val mediaController = mediaControllerState.value
        // Null while there is no controller yet; it is used only for logging.
        val mediaIsConnected = mediaController?.isConnected

        if (mediaController == null) {
            customLog("MilaRelDiamondApp", ">>> mediaController is null")
        } else {
            customLog("MilaRelDiamondApp", ">>> mediaController isConnected=${mediaIsConnected}")
        }
        // Read once per composition, and false while the controller is null. The nav graph
        // receives this snapshot value, not a live one.
        val isPlaying = mediaController?.isPlaying ?: false

        // the factory is kept across recompositions as long as the media controller state stays the same
        val myPlayerViewModel: Lazy<MyPlayerViewModel> = viewModels(
            factoryProducer = remember(mediaControllerState) {
                // viewModels returns a Lazy, so the view model is only built when a destination
                // first reads it, through a factory that wraps the controller state.
                MilaRelDiamondAppViewModelFactoryProvider(mediaControllerState)
            }
        )

        val userStore = UserStore(applicationContext)
        // This runs on every composition of this function, so the token is checked again each
        // time, and so is the membership when the token has expired.
        val startDestination = checkTokenAndDecideStartDestination()
        // A deep link is a start too: it goes where it points only when the start is Home.
        if (!startDestination.startsWith(DiamondScreen.Home.name)) intent.data = null
        // The start route is a pattern with a placeholder: either Home/{category} or
        // LoginWithPhoneNumber/{errorCode}.
        NavHost(
            navController = navController,
            startDestination = startDestination,
            builder = MilaRelDiamondAppNavGraph(
                navController,
                myPlayerViewModel,
                this,
                userStore,
                isPlaying,
                mediaControllerState
            )
        )
    }

    /**
     * The episode is looked up by URI. When it is found, it is passed to the player view model
     * when the found episode or the media controller changes, not on every recomposition. While
     * the controller is null, or when nothing matches, nothing happens.
     */
    @Composable
    fun UpdatePlayerViewModelWithCurrentEpisode(
        episodesViewModel: EpisodesViewModel,
        podcastUri: String,
        myPlayerViewModel: MyPlayerViewModel,
        keepCurrentEpisode: Boolean = false,
        isPlayingOld : Boolean = false,
        mediaController: MediaController?
    ) {
        // Read at composition and captured by the effect. Because the effect is keyed only on
        // episode and controller, a change in playing state alone does not rerun it.
        val isPlaying = mediaController?.isPlaying ?: false
        customLog("MilaRelDiamondApp", "UpdatePlayerViewModelWithCurrentEpisode() podcastUri = $podcastUri , keepCurrentEpisode = $keepCurrentEpisode , isPlaying = $isPlaying , mediaController is null? ${mediaController == null} , mediaController.isPlaying = $isPlaying")

        getCurrentEpisodeV2(episodesViewModel, podcastUri)?.let { episode ->
            LaunchedEffect(episode, mediaController) {
                mediaController?.let {
                    updatePlayerViewModelWithCurrentEpisode(myPlayerViewModel, episode, keepCurrentEpisode, it, isPlaying)
                }
            }
        }
    }

    @Composable
    private fun getCurrentEpisodeV2(episodesViewModel: EpisodesViewModel, podcastUri: String): Episode? {
        // A linear scan that returns the first episode whose uri equals podcastUri exactly, or
        // null when the list is empty or nothing matches.
        return episodesViewModel.allEpisodesList.find { podcast -> podcast.uri == podcastUri }
    }

    /**
     * After login, we need to decide whether to show login screen or not.
     * e.g. if user has an account and token is not expired, we don't need to show login screen.
     * */
    private fun checkTokenAndDecideStartDestination(): String {
        // The stored JSON must decode as a TokenResponse; if decoding throws, it does so here,
        // before any route is chosen.
        val storedToken = Json.decodeFromString<TokenResponse>(container.tokenResponseJson)
        /*
        * decide whether to show login screen or not.
        * if user has an account and token is not expired, we don't need to show login screen.
        * */
        var startDestination = DiamondScreen.LoginWithPhoneNumber.name + "/{errorCode}"
        // An empty access token means there is no login, so the login route is kept.
        if (storedToken.accessToken != "") {
            // now is in epoch seconds and expiresIn is compared with it directly, so expiresIn
            // holds an absolute time. With now = 1000 and expiresIn = 1500 the start is Home; at
            // now = 1500 or later the membership is checked instead.
            val now = Instant.now().epochSecond
            customLog("MilaRelDiamondApp", "checkTokenAndDecideStartDestination() now: $now")
            customLog("MilaRelDiamondApp", "checkTokenAndDecideStartDestination() login expires at: ${storedToken.expiresIn}")

            // login session is not expired, go to episode list directly
            if (now < storedToken.expiresIn) {
                startDestination = DiamondScreen.Home.name + "/{category}"
            } else {
                // user needs to check his membership status
                val userMembership = container.checkUserMembership(
                    container.userProfile
                )

                // if membership is still active, refresh login.
                if (isMembershipActive(userMembership)) {
                    // Extends the stored token's lifetime and persists it, so a later start within
                    // that lifetime skips the membership check. An inactive membership leaves the
                    // login route in place.
                    val tokenResponse = container.setLoginTokenLifetimeAndPersist(storedToken, true)
                    customLog("MilaRelDiamondApp", "checkTokenAndDecideStartDestination() new login expires at: ${tokenResponse.expiresIn}")
                    startDestination = DiamondScreen.Home.name + "/{category}"
                }
            }
        }
        return startDestination
    }

    fun isMembershipActive(membershipDetails: MembershipDetails): Boolean {
        val seconds = Instant.now().epochSecond
        // Both conditions must hold: status is exactly "active", and endDate is strictly after
        // now. So an endDate of 2000 is active at 1999 but not at 2000.
        val isActive = membershipDetails.status == "active" && membershipDetails.endDate > seconds
        customLog("MilaRelDiamondApp", "isMembershipActive() membershipDetails.status: ${membershipDetails.status}")
        customLog("MilaRelDiamondApp", "isMembershipActive() membershipDetails.endDate: ${membershipDetails.endDate}")
        customLog("MilaRelDiamondApp", "isMembershipActive() seconds: $seconds")
        customLog("MilaRelDiamondApp", "isMembershipActive() isActive: $isActive")
        return isActive
    }

    private val smsBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Intents with any other action are ignored.
            if (intent!!.action == Telephony.Sms.Intents.SMS_RECEIVED_ACTION) {

                val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent)
                // A long SMS can arrive as several parts, and each is checked on its own. A later
                // matching part overwrites the code taken from an earlier one.
                for (smsMessage in messages) {
                    val messageBody = smsMessage.messageBody
                    // The pattern is unanchored and its dot matches any character, so any body
                    // that contains such a substring passes.
                    val regex = Regex("sms-sender.example")
                    val match = regex.find(messageBody)
                    if (match != null) {
                        // regex for 6 digits only
                        val findResult = Regex("\\d{6}").find(messageBody)
                        // find returns the first six-digit run, so "code 1234567" gives "123456".
                        // A body with no such run leaves the flow unchanged.
                        findResult?.let { result ->
                            _incomingSMS.update { result.value }
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        customLog("MilaRelDiamondApp", "MainActivity onStart()")
        super.onStart()
        // Registered in onStart and removed in onStop, so SMS are only caught while the activity
        // is visible. The two calls must stay paired, because unregistering a receiver that is not
        // registered throws.
        val filter = IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
        registerReceiver(smsBroadcastReceiver, filter)
    }

    override fun onStop() {
        customLog("MilaRelDiamondApp", "MainActivity onStop()")
        super.onStop()
        unregisterReceiver(smsBroadcastReceiver)
    }

    /**
     * The constant names double as route prefixes, as in Home.name + "/{category}", so renaming
     * one changes its route. title holds a string resource id.
     */
    enum class DiamondScreen(@StringRes val title: Int) {
        Login(R.string.login_screen),
        SMSCodeVerification(R.string.sms_verification),
        LoginWithPhoneNumber(R.string.login_with_phone_number),
        Home(R.string.app_name),
        Player(R.string.player_screen)
    }

    /**
     * speed is a playback rate multiplier, where 1.0 is normal speed.
     */
    enum class PlaybackSpeed(val speed: Float) {
        Normal(1.0f),
        Faster(1.2f),
        QuiteFast(1.5f)
    }

    enum class LoginMode(val displayName: String) {
        Manual("ورود دستی کد SMS"),
        Automatic("لاگین خودکار")
    }

    /**
     * Maps each Persian digit to its ASCII digit and leaves every other character as it is. So
     * "۱۲3a" becomes "123a", and an empty string stays empty.
     */
    fun persianToEnglishDigits(digits: String): String {
        // split into single characters, dropping trailing empty pieces
        val digitsArray = digits.split(Regex("")).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in 0..digitsArray.size - 1) {
            // Characters that match no branch pass through unchanged.
            when (digitsArray[i]) {
                "۰" -> digitsArray[i] = "0"
                "۱" -> digitsArray[i] = "1"
                "۲" -> digitsArray[i] = "2"
                "۳" -> digitsArray[i] = "3"
                "۴" -> digitsArray[i] = "4"
                "۵" -> digitsArray[i] = "5"
                "۶" -> digitsArray[i] = "6"
                "۷" -> digitsArray[i] = "7"
                "۸" -> digitsArray[i] = "8"
                "۹" -> digitsArray[i] = "9"
            }
        }
        // The pieces are joined with no separator, so the empty pieces the split produces add
        // nothing.
        return java.lang.String.join("", *digitsArray)
    }
}
