package com.milarel.modiresabzdiamond

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.milarel.modiresabzdiamond.data.DefaultAppContainer
import com.milarel.modiresabzdiamond.data.UserStore
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.AndroidHost

/**
 * MainActivity under Robolectric against the stand-in server; each test class runs in a JVM of
 * its own (pom.xml), so the app's stored state starts empty.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    val stub get() = AndroidHost.stub
    val app: MilaRelDiamondApplication get() = ApplicationProvider.getApplicationContext()

    @After
    fun shutdown() = AndroidHost.shutdown()

    /**
     * The stand-in server and the app's stored data start empty: the DataStore outlives a test in
     * this JVM, so it is cleared and the container made again, as a new install would have it.
     */
    @Before
    fun freshInstall() {
        stub.reset()
        val store = UserStore(app)
        runBlocking {
            store.saveToken(store.getEmptyToken())
            store.saveUserProfile("-")
            store.saveMembershipDetails(store.getInvalidMembership())
            store.saveUserNewsCursor("0")
            store.saveDownloadedOrBookmarkedItems("[]")
            EpisodesViewModel.onSearchTextChange("")
            EpisodesViewModel.onCategoryChange("")
        }
        app.container.downloadManager.release()
        app.container.downloadCache.release()
        app.container = DefaultAppContainer(app)
    }

    fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 20_000) =
        AndroidHost.waitFor(compose, timeoutMs) {
            compose.onAllNodesWithTextSafe(text, substring)
        }

    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextSafe(text: String, substring: Boolean) =
        runCatching {
            onAllNodes(androidx.compose.ui.test.hasText(text, substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }.getOrDefault(false)

    fun click(text: String) {
        compose.onNodeWithText(text, useUnmergedTree = true).performClick()
        AndroidHost.waitFor(compose) { true }
    }

    fun type(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

    /** Signs a phone in through the container, as the SMS screen does, with its membership set. */
    fun signIn(phone: String = "09120000001", member: Boolean = true) {
        runBlocking { app.container.requestSMSCodeAsync(phone) }
        check(app.container.loginWithPhoneCode(phone, stub.lastCode(phone)!!))
        if (member) stub.setMembership(phone, true)
        app.container.checkUserMembership(phone)
    }
}
