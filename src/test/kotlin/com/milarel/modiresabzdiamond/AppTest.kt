/*
 * Base class for the app's Robolectric tests: each subclass starts MainActivity through
 * AndroidHost and drives it with Compose test finders. The stub is reset before every test and the
 * host shut down after it. openHome runs signIn before AndroidHost.launch. The configured 360 dp
 * width is a compact width class, so PlayerScreen uses its one-column layout here.
 */
package com.milarel.modiresabzdiamond

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.AndroidHost

/**
 * MainActivity under Robolectric against the stand-in server. Each test class runs in a JVM of
 * its own (pom.xml), as the app in a process of its own: its stored data starts empty, and its
 * singletons (DataStore, the media session, the episodes' filters) start afresh.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
abstract class AppTest {
    /**
     * An empty rule, because activities are started by AndroidHost.launch and not by the rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    val stub get() = AndroidHost.stub
    val app: MilaRelDiamondApplication get() = ApplicationProvider.getApplicationContext()

    @After
    fun shutdown() = AndroidHost.shutdown()

    @Before
    fun resetStub() = stub.reset()

    /**
     * Polls for up to timeoutMs, 20 seconds by default, for any node holding the text; the match
     * is exact unless substring is set.
     */
    fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 20_000) =
        AndroidHost.waitFor(compose, timeoutMs) {
            runCatching { // until the activity has composed there is no hierarchy to search
                compose.onAllNodes(hasText(text, substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
            }.getOrDefault(false)
        }

    fun click(text: String, substring: Boolean = false) {
        compose.onNodeWithText(text, substring, useUnmergedTree = true).performClick()
        // The condition is already met, so this only runs one AndroidHost.waitFor pass after the
        // click, before the next step.
        AndroidHost.waitFor(compose) { true }
    }

    /**
     * onNode needs exactly one node with a text-input action on screen; with none or several, the
     * test fails.
     */
    fun type(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

    /**
     * Always matches substrings, so any node that merely contains the text fails the assertion.
     */
    fun assertNoText(text: String) =
        compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).assertCountEquals(0)

    /** The download, bookmark and "more" icons of the episode row whose title holds the text. */
    fun rowIcons(title: String) =
        compose.onNode(hasClickAction() and hasAnyDescendant(hasText(title, substring = true)), useUnmergedTree = true)
            .onChildren().filter(hasClickAction())

    /** Signs in a member and opens Home on its first page. */
    fun openHome() {
        signIn()
        AndroidHost.launch()
        waitForText("قسمت 001", substring = true)
    }

    /** Signs a phone in through the container, as the SMS screen does, with its membership set. */
    fun signIn(phone: String = "09120000001", member: Boolean = true) {
        runBlocking { app.container.requestSMSCodeAsync(phone) }
        // lastCode has to hold the code the stub issued for this phone, and check fails the test
        // if the login is refused.
        check(app.container.loginWithPhoneCode(phone, stub.lastCode(phone)!!))
        // The stub's membership is set before checkUserMembership so that call sees it; with
        // member false it stays as the reset stub left it.
        if (member) stub.setMembership(phone, true)
        app.container.checkUserMembership(phone)
    }
}
