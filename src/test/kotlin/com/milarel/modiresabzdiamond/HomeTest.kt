/*
 * End-to-end tests of Home covering the first page, search, a category chip, a category deep link,
 * two tabs, bookmarks across a restart, token refresh, the error screen's retry and the account
 * popup. Each test signs in and launches MainActivity. It then checks both the visible text and
 * the state held in EpisodesViewModel or the app container.
 */
package com.milarel.modiresabzdiamond

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.hasSetTextAction
import com.milarel.modiresabzdiamond.data.DefaultAppContainer
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.AndroidHost

class FirstPageListsTheNewestEpisodesTest : AppTest() {
    @Test
    fun test() {
        openHome()
        waitForText("1 روز پیش")
        val episodes = EpisodesViewModel.instance.allEpisodesList
        // The first page holds 100 episodes, so episode 115 lies beyond it and the search test has
        // to reach it by query.
        assertEquals(100, episodes.size)
        assertEquals("episode-001", episodes.first().uri)
        assertEquals("رهبری تیم - قسمت 001", episodes.first().title.trim())
    }
}

class SearchFindsAnEpisodePastTheFirstPageTest : AppTest() {
    @Test
    fun test() {
        openHome()
        type("قسمت 115")
        // The IME action submits the typed query; the test waits for queryFilter to hold it before
        // checking the list.
        compose.onNode(hasSetTextAction()).performImeAction()
        AndroidHost.waitFor(compose) { EpisodesViewModel.queryFilter.value == "قسمت 115" }
        waitForText("قسمت 115", substring = true)
        assertNoText("قسمت 001")
    }
}

class CategoryChipKeepsOnlyThatCategoryTest : AppTest() {
    @Test
    fun test() {
        openHome()
        click("مدیریت")
        // The chip's label is only part of the category name, while categoryFilter holds the full
        // name.
        AndroidHost.waitFor(compose) { EpisodesViewModel.categoryFilter.value == "مدیریت و رهبری" }
        waitForText("قسمت 005", substring = true)
        assertNoText("قسمت 002")
    }
}

class DeepLinkWithACategoryOpensHomeFilteredTest : AppTest() {
    @Test
    fun test() {
        signIn()
        // The explicit class makes the ACTION_VIEW intent start MainActivity directly; the
        // category parameter is URL-encoded because it is non-ASCII text with spaces.
        AndroidHost.launch(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://podcast-app.example/app?category=" + Uri.encode("بازاریابی و فروش")))
                .setClass(app, MainActivity::class.java)
        )
        waitForText("قسمت 002", substring = true)
        assertNoText("قسمت 001")
    }
}

class HighlightsTabShowsOnlyChosenEpisodesTest : AppTest() {
    @Test
    fun test() {
        openHome()
        click("پیشنهاد ما")
        waitForText("قسمت 003", substring = true)
        assertNoText("قسمت 001")
        // More than one episode in the full list carries this keyword, yet episode 001 must be
        // absent from the tab.
        assertTrue(EpisodesViewModel.instance.allEpisodesList.filter { it.keywords?.contains("برگزیده") == true }.size > 1)
    }
}

class BookmarkAppearsInMyLibraryAndSurvivesARestartTest : AppTest() {
    @Test
    fun test() {
        openHome()
        rowIcons("قسمت 001")[1].performClick()
        click("کتابخانه من")
        waitForText("قسمت 001", substring = true)
        assertNoText("قسمت 002")

        // Shutting the host down and building a new DefaultAppContainer drops the in-memory state,
        // so a bookmark seen afterwards has come from stored data.
        AndroidHost.shutdown()
        app.container = DefaultAppContainer(app)
        AndroidHost.launch()
        // Waits for an episode that is not bookmarked, so Home has loaded before the test switches
        // tabs.
        waitForText("قسمت 002", substring = true)
        click("کتابخانه من")
        waitForText("قسمت 001", substring = true)
        assertNoText("قسمت 002")
    }
}

class NewsTabShowsTheNewsAndKeepsTheNewestAliasTest : AppTest() {
    @Test
    fun test() {
        openHome()
        click("اعلانات")
        waitForText("ده قسمت تازه به فهرست اضافه شد")
        waitForText("جلسه آنلاین ماهانه اعضا برگزار می‌شود")
        // Opening the tab must also update the container's userCursor to the value of the newest
        // item.
        AndroidHost.waitFor(compose) { app.container.userCursor == "1405/9/20" }
    }
}

class UnauthorizedListRefreshesTheTokenTest : AppTest() {
    @Test
    fun test() {
        signIn()
        val oldToken = app.container.tokenResponseJson
        // With the stub's access tokens expired, the list still has to load, and a changed
        // tokenResponseJson shows that a token refresh took place.
        stub.expireAccessTokens()
        AndroidHost.launch()
        waitForText("قسمت 001", substring = true)
        assertTrue(oldToken != app.container.tokenResponseJson)
    }
}

class ErrorScreenRetryLoadsTheListOnceTheServerIsBackTest : AppTest() {
    @Test
    fun test() {
        signIn()
        stub.down = true
        AndroidHost.launch()
        waitForText("بارگذاری انجام نشد")
        stub.down = false
        // The retry control is found as the clickable sibling of the error text.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("بارگذاری انجام نشد")), useUnmergedTree = true).performClick()
        waitForText("قسمت 001", substring = true)
    }
}

class AccountPopupShowsPhoneStatusAndPersianDatesTest : AppTest() {
    @Test
    fun test() {
        openHome()
        compose.onNodeWithContentDescription("حساب کاربری").performClick()
        waitForText("اکانت شما: 09120000001", substring = true)
        waitForText("وضعیت اشتراک:  فعال", substring = true)
        val text = AndroidHost.texts(compose).first { it.contains("اکانت شما") }
        // Both dates must be in year/month/day form with a year in the 1400s, as the Persian
        // calendar gives.
        assertTrue(text, Regex("تاریخ شروع اشتراک:  14\\d\\d/\\d+/\\d+").containsMatchIn(text))
        assertTrue(text, Regex("تاریخ انقضای اشتراک:  14\\d\\d/\\d+/\\d+").containsMatchIn(text))
    }
}
