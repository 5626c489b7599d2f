/*
 * Declares news loading from a skip offset, returning a nullable list, plus a mutable
 * lastErrorCode.
 */
package com.milarel.modiresabzdiamond.data

interface NewsRepository {
    var lastErrorCode: Int
    suspend fun getNews(skip: Int = 0): List<News>?
}
