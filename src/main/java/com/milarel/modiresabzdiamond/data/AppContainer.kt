/*
 * Declares the dependency container shared across the app: the episode and news repositories, the
 * Media3 download and caching objects, session state kept as strings, and the login, token and
 * persistence operations that implementations must provide.
 */
package com.milarel.modiresabzdiamond.data

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.offline.DownloadManager

interface AppContainer {
    val episodesRepository: EpisodesRepository
    val newsRepository: NewsRepository
    /**
     * These three are var, so an implementation or caller can replace them after construction.
     */
    var dataSourceFactory: DataSource.Factory
    var downloadManager: DownloadManager
    var downloadCache: Cache
    val cacheDataSourceFactory:  CacheDataSource.Factory

    var tokenResponseJson: String
    var userProfile: String
    var downloadedEpisodesListJson: String
    /**
     * Nullable, so readers must handle the case where no membership has been set.
     */
    var membershipDetails: MembershipDetails?
    var userCursor: String

    /**
     * The annotation exposes InterruptedException to Java callers as a checked exception.
     */
    @Throws(InterruptedException::class)
    fun login(username: String, password: String) : Boolean
    fun requestForNewAccessToken (): Boolean
    fun setLoginTokenLifetimeAndPersist(thisTokenResponse: TokenResponse, expireInMeansExpireAt: Boolean = false) : TokenResponse
    fun persistUserProfile(phoneNumber: String)
    fun logout()
    /**
     * It suspends, so it must be called from a coroutine.
     */
    suspend fun requestSMSCodeAsync(phoneNumber: String) :Int
    fun loginWithPhoneCode(phoneNumber: String, smsCode: String) : Boolean
    fun checkUserMembership(phoneNumber: String): MembershipDetails
    fun persistDownloadAndBookmarkList(persistedDownloadedItems: String?)
    fun initializeRepository()
    fun persistNewsCursor(cursor: String?)
}
