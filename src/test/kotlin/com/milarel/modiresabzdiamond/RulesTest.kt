/*
 * Checks the Persian-calendar helpers and the paging of EpisodesViewModel. PersianCalendarTest
 * passes noon, in the system zone, of fixed Gregorian days to getPersianDate and compares the
 * year/month/day text. It then checks isPDateToday and howLongFrom against the current time.
 * EpisodesPagingTest runs under Robolectric and swaps the view model's repository for one that
 * serves fixed pages keyed by skip. It then runs getAllEpisodesForSearch and compares the merged
 * episode URIs, in order.
 */
package com.milarel.modiresabzdiamond

import androidx.media3.exoplayer.offline.DownloadIndex
import androidx.test.core.app.ApplicationProvider
import com.milarel.modiresabzdiamond.data.Episode
import com.milarel.modiresabzdiamond.data.EpisodesRepository
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import com.milarel.modiresabzdiamond.ui.home.getPersianDate
import com.milarel.modiresabzdiamond.ui.home.howLongFrom
import com.milarel.modiresabzdiamond.ui.home.isPDateToday
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class PersianCalendarTest {
    /**
     * Noon keeps the instant well inside its Gregorian day, so a conversion that shifts it by a
     * few hours still lands on the same date.
     */
    private fun persian(year: Int, month: Int, day: Int) =
        getPersianDate(LocalDate.of(year, month, day).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond())

    @Test
    fun gregorianDatesBecomeTheirKnownPersianDates() {
        // Months and days are not zero-padded: the first month prints as 1, not 01.
        assertEquals("1357/11/22", persian(1979, 2, 11))
        assertEquals("1399/12/30", persian(2021, 3, 20)) // the last day of a leap year
        assertEquals("1400/1/1", persian(2021, 3, 21))
        assertEquals("1402/7/1", persian(2023, 9, 23))
        // The test expects 1402 to be a common year: Esfand ends on the 29th, and the next day,
        // 2024-03-20, is already 1403/1/1.
        assertEquals("1402/12/29", persian(2024, 3, 19))
        assertEquals("1403/1/1", persian(2024, 3, 20))
        assertEquals("1404/1/1", persian(2025, 3, 21))
    }

    @Test
    fun onlyTodaysPersianDateIsToday() {
        val now = Instant.now().epochSecond
        assertTrue(isPDateToday(getPersianDate(now)))
        // One day back (86400 seconds) gives a different Persian date, so it must not count as
        // today.
        assertFalse(isPDateToday(getPersianDate(now - 86400)))
        // Text that is not a date, including an empty string, must give false rather than throw.
        assertFalse(isPDateToday("fakeNews"))
        assertFalse(isPDateToday(""))
    }

    @Test
    fun howLongFromCountsDaysWithinAMonthOnly() {
        val now = OffsetDateTime.now()
        assertEquals("5 روز پیش", howLongFrom(now.minusDays(5)))
        // The current moment gets the word for yesterday rather than a count of zero days. Both 45
        // days back and OffsetDateTime.MIN give a blank two-space text, so anything a month or
        // more old carries no label.
        assertEquals("دیروز", howLongFrom(now))
        assertEquals("  ", howLongFrom(now.minusDays(45)))
        assertEquals("  ", howLongFrom(OffsetDateTime.MIN))
    }
}

@RunWith(RobolectricTestRunner::class)
class EpisodesPagingTest {
    /**
     * Episodes are numbered skip up to skip+size-1 and named by that number, so the merged order
     * can be checked by URI alone.
     */
    private fun page(skip: Int, size: Int) = (skip until skip + size).map {
        Episode(uri = "e$it", title = "t$it", mediaAsset = "http://127.0.0.1/m$it.mp3", published = OffsetDateTime.now())
    }

    private class PagedRepository(val pages: Map<Int, List<Episode>>) : EpisodesRepository {
        override var lastErrorCode = 0
        /**
         * Any skip that is not in the map, such as 300 after the short last page, gives an empty
         * list.
         */
        override suspend fun getEpisodes(downloadIndex: DownloadIndex, bookmarkList: List<Episode>, skip: Int) =
            pages[skip].orEmpty()
    }

    private fun viewModel(pages: Map<Int, List<Episode>>): EpisodesViewModel {
        val app = ApplicationProvider.getApplicationContext<MilaRelDiamondApplication>()
        // The container's real download index is passed in, but PagedRepository ignores it.
        return EpisodesViewModel(app.container.downloadManager.downloadIndex).also {
            it.episodesRepository = PagedRepository(pages)
        }
    }

    @Test
    fun searchMergesThePagesInOrder() {
        // The pages are keyed 0, 100 and 200, the skip values the model is expected to ask for.
        // The last page holds only 30 episodes.
        val pages = mapOf(0 to page(0, 100), 100 to page(100, 100), 200 to page(200, 30))
        val model = viewModel(pages)
        assertTrue(runBlocking { model.getAllEpisodesForSearch() }) // a search-only fetch shows what it loaded
        assertEquals(pages.values.flatten().map { it.uri }, model.allEpisodesList.map { it.uri })
    }

    @Test
    fun aMissingPageLeavesTheOthersMerged() {
        // With no page at skip 100, the page at 200 must still be fetched and appended, so the
        // merge must not stop at the first empty page.
        val model = viewModel(mapOf(0 to page(0, 100), 200 to page(200, 30)))
        runBlocking { model.getAllEpisodesForSearch() }
        assertEquals((page(0, 100) + page(200, 30)).map { it.uri }, model.allEpisodesList.map { it.uri })
    }
}
