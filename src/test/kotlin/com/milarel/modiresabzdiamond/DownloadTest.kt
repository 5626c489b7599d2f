/*
 * Downloads episode 001 from its Home row and checks the Media3 download index, MyDownload and the
 * library view model. It then bookmarks the episode and removes the download again. Row icon 0 is
 * the download toggle and icon 1 the bookmark, and the index is keyed by the episode's media URL.
 */
package com.milarel.modiresabzdiamond

import androidx.compose.ui.test.performClick
import androidx.media3.exoplayer.offline.Download
import com.milarel.modiresabzdiamond.data.MyDownload
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.AndroidHost

class DownloadFromHomeCompletesAndRemovesTest : AppTest() {
    @Test
    fun test() {
        openHome()
        val url = stub.baseUrl + "media/episode-001.mp3"
        val index = app.container.downloadManager.downloadIndex
        rowIcons("قسمت 001")[0].performClick()
        AndroidHost.waitFor(compose, 60_000) { index.getDownload(url)?.state == Download.STATE_COMPLETED }
        // Titles are trimmed before the comparison, so surrounding spaces in the stored title
        // don't matter.
        assertEquals(listOf(url to "رهبری تیم - قسمت 001"), MyDownload.getDownloadedItems().map { it.url to it.title.trim() })

        click("کتابخانه من")
        waitForText("قسمت 001", substring = true)
        AndroidHost.waitFor(compose) {
            EpisodesViewModel.instance.allEpisodesList.first { it.uri == "episode-001" }.downloadState == Download.STATE_COMPLETED
        }
        rowIcons("قسمت 001")[1].performClick() // bookmarked as well, it stays in my library
        assertTrue(EpisodesViewModel.instance.bookmarkedAndDownloadedEpisodes.single().isBookmarked)

        // A second press on the download icon removes the completed download; the test waits until
        // the index has no entry for the URL.
        rowIcons("قسمت 001")[0].performClick()
        AndroidHost.waitFor(compose, 30_000) { index.getDownload(url) == null }
    }
}
