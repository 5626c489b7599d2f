/*
 * Player tests built on PlayerFlow, which signs in, launches MainActivity, opens an episode from
 * Home and takes the activity's MyPlayerViewModel. From that model the tests read uiState and the
 * MediaController behind it. They press controls by content description and check the controller,
 * the view model or the download index. The flows covered are opening, the subtitle link, play and
 * pause, skipping, speed, session commands, offline playback and download removal.
 */
package com.milarel.modiresabzdiamond

import android.os.Bundle
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.media3.exoplayer.offline.Download
import androidx.media3.session.MediaController
import androidx.test.core.app.ActivityScenario
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import com.milarel.modiresabzdiamond.ui.player.MyPlayerViewModel
import com.milarel.modiresabzdiamond.ui.player.NotificationPlayerCustomButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.AndroidHost

/** Home's first episode opened in the player, its audio in the session's player. */
abstract class PlayerFlow : AppTest() {
    lateinit var model: MyPlayerViewModel
    lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Casts the player held in uiState, so it throws while no MediaController is connected; use it
     * only after openPlayer's wait.
     */
    val controller get() = model.uiState.value.player as MediaController

    fun openPlayer() {
        signIn()
        scenario = AndroidHost.launch()
        openEpisode()
        // ViewModelProvider on the activity returns the same MyPlayerViewModel instance the screen
        // uses, not a new one.
        scenario.onActivity { model = ViewModelProvider(it)[MyPlayerViewModel::class.java] }
        // Waits until the session player has a current item, so that reads through controller find
        // the episode loaded.
        AndroidHost.waitFor(compose) { model.uiState.value.player?.currentMediaItem != null }
    }

    fun openEpisode(title: String = "رهبری تیم - قسمت 001") {
        waitForText(title, substring = true)
        click(title, substring = true)
        // The player counts as open once a text appears that is made of a fixed prefix plus the
        // title's part after "- ".
        waitForText("خلاصه " + title.substringAfter("- "), substring = true)
    }

    /** Back to Home, and the episode opened in the player once more. */
    fun reopenPlayer() {
        // Back goes through the activity's OnBackPressedDispatcher, and the library tab label
        // showing again means Home is back before the episode is reopened.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForText("کتابخانه من")
        openEpisode()
    }

    fun press(description: String) {
        compose.onNodeWithContentDescription(description, useUnmergedTree = true).performClick()
        AndroidHost.waitFor(compose) { true }
    }

    /**
     * Compares for an exact match, so it fits positions set by a seek or a skip command, not
     * positions reached by playing.
     */
    fun waitForPosition(ms: Long) = AndroidHost.waitFor(compose) { controller.currentPosition == ms }

    /** Once the audio is loaded, moves to the position. */
    fun loadedAt(ms: Long) {
        // Seeks only after STATE_READY, then waits for the exact position, so each test's skips
        // start from a known point.
        AndroidHost.waitFor(compose) { controller.playbackState == Player.STATE_READY }
        controller.seekTo(ms)
        waitForPosition(ms)
    }
}

class PlayerOpensTheEpisodeTest : PlayerFlow() {
    @Test
    fun test() {
        openPlayer()
        waitForText("مدیریت و رهبری")
        assertEquals("episode-001", model.uiState.value.uri)
        assertEquals(stub.baseUrl + "media/episode-001.mp3",
            controller.currentMediaItem!!.mediaMetadata.extras!!.getString("mediaAsset"))
        assertTrue(model.uiState.value.duration?.isNegative != true)
    }
}

class TheSubtitleOpensHomeOnItsCategoryTest : PlayerFlow() {
    @Test
    fun test() {
        openHome()
        type("قسمت 004")
        compose.onNode(hasSetTextAction()).performImeAction()
        openEpisode("رشد کسب‌وکار - قسمت 004")
        click("کسب‌وکار/استارتاپ")
        AndroidHost.waitFor(compose) { EpisodesViewModel.categoryFilter.value == "کسب‌وکار/استارتاپ" }
        waitForText("قسمت 004", substring = true)
    }
}

class PlayAndPauseTest : PlayerFlow() {
    @Test
    fun test() {
        openPlayer()
        press("پخش")
        // The same control both starts and pauses playback, because PlayerControls passes
        // onTogglePlayer to both play and pause.
        AndroidHost.waitFor(compose) { controller.isPlaying && model.uiState.value.isPlaying }
        press("پخش")
        AndroidHost.waitFor(compose) { !controller.isPlaying && !model.uiState.value.isPlaying }
    }
}

class ReplayAndForwardMoveThePositionTest : PlayerFlow() {
    @Test
    fun test() {
        openPlayer()
        loadedAt(20_000)
        // Replay moves back 10 s, from 20 000 to 10 000 ms; forward then moves 30 s on, to 40 000.
        // playerTime prints these as 0:10 and 0:40.
        press("۱۰ ثانیه عقب")
        waitForPosition(10_000)
        compose.mainClock.advanceTimeBy(1_000) // the screen reads the position every half second
        waitForText("0:10")
        press("۳۰ ثانیه جلو")
        waitForPosition(40_000)
        compose.mainClock.advanceTimeBy(1_000)
        waitForText("0:40")
        // 0:59 is the total time, so the stub's audio lasts between 59 and 60 seconds.
        waitForText("0:59")
    }
}

class SpeedCyclesAndThePlayerFollowsTest : PlayerFlow() {
    @Test
    fun test() {
        openPlayer()
        // Three presses from a new screen step the speed to 1.2, then 1.5, then back to 1.0, each
        // checked on the controller's playback parameters.
        for (speed in listOf(1.2f, 1.5f, 1.0f)) {
            press("سرعت پخش")
            AndroidHost.waitFor(compose) { controller.playbackParameters.speed == speed }
        }
    }
}

class SessionReplayAndForwardCommandsSeekTest : PlayerFlow() {
    @Test
    fun test() {
        openPlayer()
        loadedAt(20_000)
        // Sends the notification buttons' session commands straight to the session; they must seek
        // the same 10 s back and 30 s forward as the screen's controls.
        controller.sendCustomCommand(NotificationPlayerCustomButton.REPLAY.commandButton.sessionCommand!!, Bundle.EMPTY)
        waitForPosition(10_000)
        controller.sendCustomCommand(NotificationPlayerCustomButton.FORWARD.commandButton.sessionCommand!!, Bundle.EMPTY)
        waitForPosition(40_000)
    }
}

class ADownloadedEpisodePlaysWithTheServerDownTest : PlayerFlow() {
    @Test
    fun test() {
        openPlayer()
        reopenPlayer()
        val url = stub.baseUrl + "media/episode-001.mp3"
        val myLibrary = { EpisodesViewModel.instance.bookmarkedAndDownloadedEpisodes.map { it.uri to it.downloadState } }
        press("دانلود برای پخش آفلاین")
        AndroidHost.waitFor(compose, 60_000) {
            app.container.downloadManager.downloadIndex.getDownload(url)?.state == Download.STATE_COMPLETED
        }
        AndroidHost.waitFor(compose) { myLibrary() == listOf("episode-001" to Download.STATE_COMPLETED) }
        // With the server down, stop and prepare make the player load the item again, so playing
        // without a player error shows the audio is read from the completed download.
        stub.down = true
        controller.stop()
        controller.prepare()
        press("پخش")
        AndroidHost.waitFor(compose) { controller.isPlaying }
        assertNull(controller.playerError)

        // A second press removes the download, and since the episode is not bookmarked it also
        // leaves the library list.
        press("دانلود برای پخش آفلاین")
        AndroidHost.waitFor(compose, 30_000) { app.container.downloadManager.downloadIndex.getDownload(url) == null }
        AndroidHost.waitFor(compose) { myLibrary().isEmpty() }
    }
}

class ABookmarkedEpisodeStaysInMyLibraryWhenItsDownloadIsRemovedTest : PlayerFlow() {
    @Test
    fun test() {
        openPlayer()
        val url = stub.baseUrl + "media/episode-001.mp3"
        press("افزودن به کتابخانه من")
        press("دانلود برای پخش آفلاین")
        AndroidHost.waitFor(compose, 60_000) {
            app.container.downloadManager.downloadIndex.getDownload(url)?.state == Download.STATE_COMPLETED
        }
        press("دانلود برای پخش آفلاین")
        AndroidHost.waitFor(compose, 30_000) { app.container.downloadManager.downloadIndex.getDownload(url) == null }
        // Bookmarked first, the episode stays in the library list after its download is removed,
        // now with downloadState STATE_STOPPED.
        AndroidHost.waitFor(compose) {
            EpisodesViewModel.instance.bookmarkedAndDownloadedEpisodes.map { Triple(it.uri, it.isBookmarked, it.downloadState) } ==
                listOf(Triple("episode-001", true, Download.STATE_STOPPED))
        }
    }
}
