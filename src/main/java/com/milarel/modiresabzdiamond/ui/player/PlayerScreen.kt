/*
 * Draws the episode player in Compose and reads a Media3 player it is handed. PlayerScreen picks
 * one of three arrangements from the window size classes. In each it places the artwork, the
 * texts, a top bar and PlayerControls, which holds PlayerProgress and the buttons. The background
 * fades from a DominantColorState colour to the theme surface: an effect keyed on the artwork
 * feeds that state and the gradient reads it. A showDialog flag, set by the lambda given to the
 * top bar, adds the popup after the layout while it is true. With no player connected, the
 * controls fall back to PlayerSilentButtons.
 */
package com.milarel.modiresabzdiamond.ui.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import coil.compose.AsyncImage
import com.milarel.modiresabzdiamond.MainActivity.PlaybackSpeed
import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.data.MembershipDetails
import com.milarel.modiresabzdiamond.ui.home.RightToLeftLayout
import com.milarel.modiresabzdiamond.util.rememberDominantColorState
import kotlinx.coroutines.delay

/**
 * The player: artwork, title, subtitle (opens Home on that category) and summary, the top bar
 * (back, bookmark, more: the membership popup with logout) and the controls. A compact width gets
 * one column, a compact height the tabletop parts, any other size the book parts side by side.
 */
@Composable
fun PlayerScreen(
    uiState: PlayerUiState,
    onTogglePlayer: () -> Unit,
    windowSizeClass: WindowSizeClass,
    availableQualities: List<String>,
    navigateBack: () -> Unit,
    bookmarkIt: (String) -> Unit,
    membershipDetails: MembershipDetails?,
    userProfile: String,
    logout: () -> Unit,
    requestOpenEpisodeWithUri: (String) -> Unit,
) {
    // The top bar's lambda can only set this flag to true; the popup receives the state object
    // itself rather than its value, and that is the only path shown by which it can go back to
    // false.
    val showDialog = remember { mutableStateOf(false) }
    val dominantColorState = rememberDominantColorState()
    // Keyed on both artwork fields, so a new episode's image cancels the running block and starts
    // a fresh one with the new values, while a recomposition with the same artwork keeps the
    // running block.
    LaunchedEffect(uiState.podcastImageUrl, uiState.podcastImageResId) {
        PlayerDynamicThemeUpdate(uiState.podcastImageResId, dominantColorState, uiState.podcastImageUrl)(this)
    }
    // Built again on every recomposition, unlike subtitle, so it always captures the current
    // uiState and callbacks.
    val topAppBar = PlayerContentTableBottomLambda(uiState, navigateBack, bookmarkIt) { showDialog.value = true }
    // Remembered on the callback and the subtitle text, so it is rebuilt only when one of them
    // changes; the same instance goes to PlayerTexts in one branch and is drawn directly in the
    // book branch.
    val subtitle = remember(requestOpenEpisodeWithUri, uiState.subTitle) {
        PodcastDescriptionSubTitle(requestOpenEpisodeWithUri, uiState.subTitle)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(dominantColorState.color, MaterialTheme.colorScheme.surface)))
            .padding(8.dp)
    ) {
        // Width is tested before height, so a compact-width window always gets one column whatever
        // its height. Only a window wider than compact but short in height reaches the tabletop
        // branch, as a phone in landscape would.
        when {
            windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact -> {
                topAppBar()
                // The middle column takes all height left over by the top bar and the controls and
                // scrolls on its own, so a long summary never pushes the controls off screen.
                Column(
                    modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    PlayerArtwork(uiState, Modifier.size(200.dp, 300.dp))
                    PlayerTexts(uiState, subtitle)
                }
                PlayerControls(uiState, onTogglePlayer)
            }
            windowSizeClass.heightSizeClass == WindowHeightSizeClass.Compact -> {
                // Tabletop order is the top content, then the top bar, then the controls, stacked
                // without weights at their own heights.
                PlayerContentTableTopLambda(uiState)()
                topAppBar()
                PlayerControls(uiState, onTogglePlayer)
            }
            else -> Row(modifier = Modifier.weight(1f)) {
                Column(modifier = Modifier.weight(1f)) { PlayerContentBookStartLambda(uiState)() }
                Column(modifier = Modifier.weight(1f)) {
                    topAppBar()
                    PlayerContentBookEndLambda(uiState)()
                    subtitle()
                    PlayerControls(uiState, onTogglePlayer)
                }
            }
        }
    }
    // Composed after the Column, so the popup is placed over the layout; the composable returned
    // by the call is invoked at once on each recomposition.
    if (showDialog.value) {
        PlayerScreenRightToLeftContent(showDialog, logout, membershipDetails, userProfile)()
    }
}

@Composable
private fun PlayerArtwork(uiState: PlayerUiState, modifier: Modifier) {
    // A resource id of 0 is handled like null, since 0 is never a valid Android resource id; only
    // in those cases is the URL loaded.
    val resId = uiState.podcastImageResId
    if (resId != null && resId != 0) {
        Image(painterResource(resId), contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
    } else {
        // Coil shows loading_img while the URL loads and ic_broken_image if the load fails.
        AsyncImage(
            model = uiState.podcastImageUrl,
            contentDescription = null,
            modifier = modifier,
            placeholder = painterResource(R.drawable.loading_img),
            error = painterResource(R.drawable.ic_broken_image),
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
private fun PlayerTexts(uiState: PlayerUiState, subtitle: PodcastDescriptionSubTitle) {
    RightToLeftLayout {
        Column(modifier = Modifier.fillMaxWidth().padding(8.dp), horizontalAlignment = Alignment.Start) {
            Text(uiState.title, style = MaterialTheme.typography.titleLarge)
            subtitle()
            Text(uiState.summary, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * The artwork, for the start page of the book layout.
 */
@Composable
fun PlayerContentBookStart(uiState: PlayerUiState) {
    PlayerArtwork(uiState, Modifier.fillMaxSize())
}

/**
 * The title and summary, for the end page of the book layout.
 */
@Composable
fun PlayerContentBookEnd(uiState: PlayerUiState) {
    RightToLeftLayout {
        Column(modifier = Modifier.padding(8.dp)) {
            Text(uiState.title, style = MaterialTheme.typography.titleLarge)
            Text(uiState.summary, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * The artwork beside the title, for the top half of the tabletop layout.
 */
@Composable
fun PlayerContentTableTopTop(uiState: PlayerUiState) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        PlayerArtwork(uiState, Modifier.size(100.dp, 150.dp))
        RightToLeftLayout { Text(uiState.title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(8.dp)) }
    }
}

/**
 * The progress and the controls of the connected player; PlayerSilentButtons while none is
 * connected.
 */
@Composable
private fun PlayerControls(uiState: PlayerUiState, onTogglePlayer: () -> Unit) {
    // The elvis returns PlayerSilentButtons' Unit as this function's result, so nothing below runs
    // and no state is remembered while uiState.player is null.
    val player = uiState.player ?: return PlayerSilentButtons()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Held only in this composition; it is the speed shown on the button, and each change is
    // passed on to the player in the speed handler.
    var playbackSpeed by remember(calculation = FastPlaybackStateInitializer)
    PlayerProgress(player)
    PlayerButtons(
        modifier = Modifier.fillMaxWidth(),
        playWhenReady = uiState.isPlaying,
        downloadState = uiState.downloadState,
        playbackSpeed = playbackSpeed,
        play = onTogglePlayer,
        pause = onTogglePlayer,
        replay10 = { player.replay10() },
        forward30 = { player.forward30() },
        download = {
            player.currentMediaItem?.mediaMetadata?.extras?.getString("mediaAsset")?.let {
                PlayerContentPlayMediaLambda(scope, context)(it, uiState.title)
            }
        },
        speed = {
            playbackSpeed = PlaybackSpeed.entries[(playbackSpeed.ordinal + 1) % PlaybackSpeed.entries.size]
            player.setPlaybackSpeed(playbackSpeed.speed)
        },
    )
}

/**
 * The player's position over its duration, read while shown: a slider that doesn't seek, and both
 * times beside it.
 */
@Composable
private fun PlayerProgress(player: Player) {
    val progress = remember(calculation = ProgressStateInitializer)
    val totalMilliSeconds = remember(calculation = TotalMilliSecondsStateInitializer)
    var position by remember { mutableLongStateOf(0L) }
    // Keyed on the player, so the loop restarts for a new instance and stops when PlayerProgress
    // leaves the composition; it samples every 500 ms rather than listening for player events.
    LaunchedEffect(player) {
        while (true) {
            // Media3 reports an unknown duration as a negative constant, which becomes 0 here. The
            // position is then clamped into 0 to duration, so while the duration is unknown the
            // time reads 0:00 and progress stays 0 with no division by zero.
            totalMilliSeconds.value = player.duration.coerceAtLeast(0L)
            position = player.currentPosition.coerceIn(0L, totalMilliSeconds.value)
            // For example, position 30 000 of 120 000 ms gives 0.25.
            progress.value = if (totalMilliSeconds.value > 0) position.toFloat() / totalMilliSeconds.value else 0f
            delay(500)
        }
    }
    // Animates the slider between the half-second samples with the spec from
    // PlayerContentRegularSpringSpec, instead of letting it jump.
    val shownProgress by updateTransition(progress.value, label = "progress")
        .animateFloat(transitionSpec = { PlayerContentRegularSpringSpec(this) }, label = "progress") { it }
    Slider(value = shownProgress, onValueChange = PlayerSliderValueChange, modifier = Modifier.fillMaxWidth())
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(playerTime(position), style = MaterialTheme.typography.bodySmall)
        Text(playerTime(totalMilliSeconds.value), style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Minutes are not wrapped at 60, so an hour shows as minutes. For example, 125 000 ms gives 2 and
 * 125 % 60 = 5, which prints as "2:05", and 3 725 000 ms prints as "62:05".
 */
private fun playerTime(milliSeconds: Long) = "%d:%02d".format(milliSeconds / 60_000, milliSeconds / 1000 % 60)

/**
 * The controls shown while no player is connected: each press says the button isn't active.
 */
@Composable
fun PlayerSilentButtons() {
    val context = LocalContext.current
    val notActive = { buttonNotActive(context) }
    PlayerButtons(
        modifier = Modifier.fillMaxWidth(),
        playWhenReady = false,
        downloadState = 1,
        playbackSpeed = PlaybackSpeed.Normal,
        play = notActive,
        pause = notActive,
        replay10 = notActive,
        forward30 = notActive,
        download = notActive,
        speed = notActive,
    )
}

fun getSummaryFromResources(context: Context): String = context.getString(R.string.dummySummary)

/**
 * Unwraps ContextWrapper layers recursively until an Activity is found, since a Compose
 * LocalContext can be a wrapper around one; a context at the bottom of the chain that is neither
 * gives null.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
