/*
 * Fetches news updates from the CMS with a fixed GraphQL query, converts each into a News item and
 * returns them newest first, with an item from FakeData always inserted at the front. Failures are
 * recorded in lastErrorCode as in the episodes repository: 0, the HTTP status, or -1. The URL
 * helpers at the end prefix relative links with cmsBaseUrl or upgrade plain HTTP to HTTPS.
 */
package com.milarel.modiresabzdiamond.data

import com.milarel.modiresabzdiamond.util.customLog
import java.time.OffsetDateTime
import retrofit2.HttpException

class NetworkNewsRepository(
    private val milarelApiService: MilaRelApiService
) : NewsRepository {
    /**
     * 0 after success, the HTTP status on an HttpException, -1 on anything else.
     */
    override var lastErrorCode: Int = 0

    override suspend fun getNews(skip: Int): MutableList<News> {
        val query = "query { mobileNewsUpdates(orderBy: {publishedUtc: DESC}) { alias { alias } displayText body image { urls } published: createdUtc }}"
        var news: MutableList<News> = mutableListOf()

        try {
            val newsList = milarelApiService.getOnlineNewsFromCMS(query)
            news = newsList.data.mobileNewsUpdates
                .map { convertFromCMSNews(it) }
                .sortedByDescending {
                    it.published
                }.toMutableList()
            lastErrorCode = 0
        } catch (httpException: HttpException) {
            lastErrorCode = httpException.code()
            customLog("MilaRelDiamondApp", "getNews http error code: $lastErrorCode, response: ${httpException.response()}")
        } catch (exception: Exception) {
            lastErrorCode = -1
            customLog("MilaRelDiamondApp", "getNews() error: ${exception.stackTraceToString()}")
        }

        // This runs after the try/catch, so the result always holds the FakeData item at index 0;
        // a failed fetch returns a list of size 1.
        news.add(0, FakeData().fakeNews)
        customLog("MilaRelDiamondApp", "getNews() news.size: ${news.size}")

        return news
    }

    private fun convertFromCMSNews(cmsNews: CMSNews): News {
        val alias = cmsNews.alias.alias
        // Throws on a missing image, which getNews turns into -1 and an empty list.
        val imageUrl = cmsNews.image!!
        // An empty urls list gives an empty imageUrl.
        val image = if(imageUrl.urls.isNotEmpty()) imageUrl.urls[0] else ""
        val icon = removeSlashFromBegining(image)
        val displayText = cmsNews.displayText
        val body = cmsNews.body
        // A missing date becomes OffsetDateTime.MIN, so the item sorts last.
        val published = if(cmsNews.published == null) OffsetDateTime.MIN else
            OffsetDateTime.parse(cmsNews.published)

        return News(alias = alias, imageUrl = icon, title = displayText, body = body, published = published)
    }

    private fun removeSlashFromBegining(urlToCheck: String): String {
        return if (urlToCheck.startsWith("/")) {
            urlToCheck.substring(1, urlToCheck.length)
        } else urlToCheck
    }

    public fun ensureUrlStartsWithHttpOrHttps(urlToCheck: String?, checkHTTPS: Boolean): String {
        return if (checkHTTPS) ensureUrlStartsWithHttps(urlToCheck) else ensureUrlStartsWithHTTP(urlToCheck)
    }

    private fun ensureUrlStartsWithHTTP(urlToCheck: String?): String {
        // Anything starting with "http", including "https", is returned as is; "media/x.png" gets
        // cmsBaseUrl in front. Null throws.
        return if (!urlToCheck!!.startsWith("http")) {
            "$cmsBaseUrl$urlToCheck"
        } else urlToCheck
    }

    public fun ensureUrlStartsWithHttps(urlToCheck: String?): String {
        return when {
            urlToCheck!!.startsWith("http:") -> urlToCheck.replace("http:", "https:")
            !urlToCheck.startsWith("https:") -> "$cmsBaseUrl$urlToCheck"
            else -> urlToCheck
        }
    }
}
