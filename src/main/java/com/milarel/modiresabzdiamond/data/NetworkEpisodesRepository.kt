/*
 * Fetches one page of episodes from the CMS with a GraphQL query string and turns each CMS record
 * into an app Episode, newest first. getEpisodes puts the skip offset into the query, calls the
 * API service, maps every record through convertFromCMSOnlineEpisode and records the outcome in
 * lastErrorCode. Conversion cleans URLs, strips markup from text and resolves a drawable resource
 * by name. It then overlays bookmark state from the caller's list and download state from the
 * Media3 DownloadIndex. On any failure the caller gets an empty list and reads lastErrorCode to
 * learn why.
 */
package com.milarel.modiresabzdiamond.data

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.media3.exoplayer.offline.DownloadIndex
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import com.milarel.modiresabzdiamond.util.customLog
import java.time.Duration
import java.time.OffsetDateTime
import retrofit2.HttpException

class NetworkEpisodesRepository(
    private val milarelApiService: MilaRelApiService,
    private val context: Context
) : EpisodesRepository {
    /**
     * Outcome of the latest getEpisodes call: 0 on success, the HTTP status for an HttpException,
     * -1 for any other exception; every call overwrites it.
     */
    override var lastErrorCode: Int = 0

    override suspend fun getEpisodes(
        downloadIndex: DownloadIndex,
        bookmarkList: List<Episode>,
        skip: Int
    ): List<Episode> {
        // Stays empty if the request or any single conversion throws, so one bad record empties
        // the whole page.
        var episodes: List<Episode> = listOf()
        // skip is interpolated straight into the query, so skip = 20 asks the server to skip the
        // first 20 episodes in publish order; no limit is sent, so the page size is the server's.
        val query = "query { onlineEpisode(orderBy: {publishedUtc: DESC}, skip: $skip) { uri podcastUri title subtitle keywords summary content podcastImageResId podcastImageUrl { urls } mediaAsset { urls } published: publishDate duration }}"
        try {
            val episodeList = milarelApiService.getOnlineEpisodesFromCMS(query)
            episodes = episodeList.data.onlineEpisode
                .map { convertFromCMSOnlineEpisode(it, downloadIndex, bookmarkList) }
                .sortedByDescending {
                    // Records with no publish date carry OffsetDateTime.MIN and so sort to the
                    // end.
                    it.published
                }
            lastErrorCode = 0
        } catch (httpException: HttpException) {
            lastErrorCode = httpException.code()
            customLog("MilaRelDiamondApp", "getEpisodes http error code: $lastErrorCode, response: ${httpException.response()}")
        } catch (exception: Exception) {
            // -1 covers failures with no HTTP status, such as network or parsing errors, or a null
            // mediaAsset or podcastImageUrl hitting the !! during conversion.
            lastErrorCode = -1
            customLog("MilaRelDiamondApp", "getEpisodes() error: ${exception.stackTraceToString()}")
        }

        return episodes
    }

    private fun convertFromCMSOnlineEpisode(
        onlineEpisode: CMSOnlineEpisode,
        downloadIndex: DownloadIndex,
        bookmarkList: List<Episode>
    ): Episode {
        // Only the first URL is used, and a null mediaAsset or empty urls list throws. One leading
        // slash is removed, so "/media/a.mp3" becomes "media/a.mp3" before the base-URL helper
        // sees it.
        val mediaAssetUrl = removeSlashFromBegining(onlineEpisode.mediaAsset!!.urls[0])
        val fullAudioUrl = EpisodesViewModel.ensureUrlStartsWithHttpOrHttps(mediaAssetUrl, false)
        val uri = onlineEpisode.uri
        val podcastUri = onlineEpisode.podcastUri
        val podcastImageUrl = removeSlashFromBegining(onlineEpisode.podcastImageUrl!!.urls[0])
        // 0 when the name is null or no drawable matches it.
        val podcastImageResId = stringToDrawableRes(onlineEpisode.podcastImageResId)
        // The fixed prefix is removed only when the title starts exactly with it; any space that
        // follows it is kept.
        val title = removeFromTitle(onlineEpisode.title, "خلاصه کتاب:")
        val subtitle = removeDefaultTagFromList(onlineEpisode.subtitle)
        val keywords = onlineEpisode.keywords
        val summary = fixTextContent(onlineEpisode.summary)
        // Markup is stripped first, then everything from the escaped box marker onwards is cut
        // off.
        val content = cutTextContent(fixTextContent(onlineEpisode.content))
        val author = onlineEpisode.author
        // A missing duration becomes zero seconds.
        val duration = Duration.ofSeconds(onlineEpisode.duration ?: 0)
        // A present value must be an ISO-8601 date-time with an offset, or parse throws and the
        // whole page fails.
        val published = if(onlineEpisode.published == null) OffsetDateTime.MIN else
            OffsetDateTime.parse(onlineEpisode.published)

        var episode = Episode(uri, podcastUri, podcastImageUrl, podcastImageResId, fullAudioUrl, title, subtitle, keywords, summary, content, author, published, duration)
        // Bookmarks are matched on uri only; a match whose isBookmarked is false leaves the
        // episode unbookmarked.
        val bookmarked = bookmarkList.find { it.uri == onlineEpisode.uri }
        if(bookmarked != null && bookmarked.isBookmarked) {
            episode = episode.copy(isBookmarked = true)
        }

        // The index is keyed by download id, so this finds a download only if its id equals the
        // full audio URL.
        val download = downloadIndex.getDownload(fullAudioUrl)
        if(download != null) {
            customLog("MilaRelDiamondApp", "convertFromOnlineEpisode(): downloaded: ${download.request.uri}, isBookmarked = ${episode.isBookmarked}")
            episode = episode.copy(downloadState = download.state)
        }

        return episode
    }

    /**
     * Removes only these exact tags and entities; tags with attributes stay. Null becomes "", and
     * "<p>Hi&#8230;</p>" becomes "Hi…".
     */
    private fun fixTextContent(textContent: String?) : String {
        return (textContent ?: "")
            .replace("<p>", "")
            .replace("</p>", "")
            .replace("<h4>", "")
            .replace("</h4>", "")
            .replace("&#8230;", "…")
            .replace("&nbsp;", "")
            .trim()

    }

    // Drops everything from the first escaped "diamondStyleBox" div onwards
    private fun cutTextContent(textContant: String): String {
        val boxStart = "\\u003Cdiv class=\\\"diamondStyleBox\\\""
        val end = textContant.indexOf(boxStart)

        return if (end >= 0) {
            textContant.substring(0, end)
        } else {
            textContant
        }
    }

    /**
     * Splits on commas, trims each tag, drops the excluded tag and rejoins with ", ", so "a, X,b"
     * with X excluded becomes "a, b"; null stays null.
     */
    private fun removeDefaultTagFromList(subtitle: String?) : String? {
        return subtitle
            ?.split(",")
            ?.map { it.trim() }
            ?.filter { it != "عضویت الماسی" }
            ?.joinToString()
    }

    private fun removeFromTitle(title: String, textToRemove: String): String {
        if(title.startsWith(textToRemove)) {
            return title.substring(textToRemove.length, title.length)
        }

        return title
    }

    /**
     * Builds an Episode from the OnlineEpisode shape, with no text cleanup or bookmark lookup.
     */
    private fun convertFromOnlineEpisode(onlineEpisode: OnlineEpisode, downloadIndex: DownloadIndex): Episode {
        val fullAudioUrl = EpisodesViewModel.ensureUrlStartsWithHttpOrHttps(onlineEpisode.mediaAsset, false)
        val uri = onlineEpisode.uri
        val podcastUri = onlineEpisode.podcastUri
        val podcastImageUrl = onlineEpisode.podcastImageUrl
        // Throws on a null resource name.
        val podcastImageResId = stringToDrawableRes(onlineEpisode.podcastImageResId!!)
        val mediaAsset = onlineEpisode.mediaAsset
        val title = onlineEpisode.title
        val subtitle = onlineEpisode.subtitle
        val keywords = onlineEpisode.keywords
        val summary = onlineEpisode.summary
        val content = onlineEpisode.content
        val author = onlineEpisode.author
        // The incoming value has no offset; appending "+00:00" makes it parse as UTC.
        val published = OffsetDateTime.parse("${onlineEpisode.published}+00:00")
        val duration = Duration.ofSeconds(onlineEpisode.duration)

        var episode = Episode(uri, podcastUri, podcastImageUrl, podcastImageResId, mediaAsset, title, subtitle, keywords, summary, content, author, published, duration)

        val download = downloadIndex.getDownload(fullAudioUrl)
        if(download != null) {
            customLog("MilaRelDiamondApp", "convertFromOnlineEpisode(): downloadState.state: ${download.state}")
            episode = episode.copy(downloadState = download.state)
        }

        return episode
    }

    /**
     * Removes only one slash, so "//a" becomes "/a".
     */
    private fun removeSlashFromBegining(urlToCheck: String): String {
        return if (urlToCheck.startsWith("/")) {
            urlToCheck.substring(1, urlToCheck.length)
        } else urlToCheck
    }

    @SuppressLint("DiscouragedApi")
    @DrawableRes
    private fun stringToDrawableRes(myString: String?): Int {
        // getIdentifier also returns 0 when no resource matches, so callers see one "no image"
        // value either way.
        if(myString == null) return 0
        // Accepts names written as code, e.g. "R.drawable.cover," becomes "cover".
        val fixedResourceName = myString
            .replace("R.drawable.", "")
            .replace(",", "")

        return context.resources.getIdentifier(fixedResourceName, "drawable", context.packageName)
    }
}
