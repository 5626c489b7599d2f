/*
 * Holds the app's session state and services. At construction it reads the saved strings from
 * UserStore synchronously, builds the sign-in client, the download cache and the download manager,
 * then builds the CMS client from the stored token. Login by password or phone code, and logout,
 * store the token in memory and in UserStore and then rebuild the CMS services through
 * initializeRepository. requestForNewAccessToken only stores its token. Most calls block their
 * caller; only requestSMSCodeAsync suspends.
 */
package com.milarel.modiresabzdiamond.data

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DownloadManager
import com.milarel.modiresabzdiamond.util.customLog
import java.io.File
import java.time.Instant
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The server's address; the system property cms.base.url points it elsewhere.
 */
val cmsBaseUrl: String get() = System.getProperty("cms.base.url", "http://203.0.113.10:8085/")

/**
 * This id is sent in the password grant, the SMS request and the membership check.
 */
private const val CLIENT_ID = "milarel-diamond-mobile"
/**
 * Used only by the password grant in login.
 */
private const val CLIENT_SECRET = "milarel-diamond-mobile"

/**
 * How long a login lasts before the membership is asked again.
 */
private const val LOGIN_LIFETIME_SECONDS = 7L * 24 * 3600

/**
 * The app's container: the strings kept in UserStore, the sign-in and CMS services, and media3's
 * download parts, one of each. The plain (non-suspend) calls block on an IO thread.
 */
@OptIn(UnstableApi::class)
class DefaultAppContainer(private val context: Context) : AppContainer {
    private val userStore = UserStore(context)
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Each saved value is read once, here, with runBlocking on the constructing thread. The
     * setters below keep each field and its stored copy in step.
     */
    override var tokenResponseJson: String = runBlocking { userStore.getTokenResponse.first() }
    override var userProfile: String = runBlocking { userStore.getUserProfile.first() }
    override var downloadedEpisodesListJson: String = runBlocking { userStore.getDownloadedOrBookmarkedItems.first() }
    /**
     * The stored text is decoded eagerly, so it must always hold a full MembershipDetails.
     * checkUserMembership keeps that true by saving every result it returns.
     */
    override var membershipDetails: MembershipDetails? =
        json.decodeFromString<MembershipDetails>(runBlocking { userStore.getMembershipDetails.first() })
    override var userCursor: String = runBlocking { userStore.getUserNewsCursor.first() }

    /**
     * Built once without an interceptor; unlike cmsApi, it is never rebuilt when the token
     * changes.
     */
    private val authenticationApi: AuthenticationApiService = retrofit(OkHttpClient()).create(AuthenticationApiService::class.java)
    private lateinit var cmsApi: MilaRelApiService
    override lateinit var episodesRepository: EpisodesRepository
    override lateinit var newsRepository: NewsRepository

    private val databaseProvider = StandaloneDatabaseProvider(context)
    /**
     * Downloads live in filesDir/downloads, and NoOpCacheEvictor never evicts, so files stay until
     * they are removed.
     */
    override var downloadCache: Cache = SimpleCache(File(context.filesDir, "downloads"), NoOpCacheEvictor(), databaseProvider)
    override var dataSourceFactory: DataSource.Factory = DefaultHttpDataSource.Factory()
    /**
     * Reads the download cache first and otherwise fetches from the network. With a null write
     * sink, streamed data is not written to the cache, so only the download manager fills it.
     */
    override val cacheDataSourceFactory: CacheDataSource.Factory = CacheDataSource.Factory()
        .setCache(downloadCache)
        .setUpstreamDataSourceFactory(dataSourceFactory)
        .setCacheWriteDataSinkFactory(null)
    /**
     * Shares the database provider and cache with the reader above, so what it downloads is what
     * playback finds. Two threads run the downloads.
     */
    override var downloadManager: DownloadManager =
        DownloadManager(context, databaseProvider, downloadCache, dataSourceFactory, Executors.newFixedThreadPool(2))

    /**
     * Runs after every property declared above, so tokenResponseJson is already loaded when
     * token() reads it. Moving this block above them would make it read the field before it is
     * set.
     */
    init {
        initializeRepository()
    }

    private fun retrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(cmsBaseUrl)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    /**
     * Decoded anew on every call, so it always reflects the latest tokenResponseJson.
     */
    private fun token(): TokenResponse = json.decodeFromString(tokenResponseJson)

    /**
     * The CMS services carry the stored token; call it again once the token changed.
     */
    override fun initializeRepository() {
        val token = token()
        // The interceptor keeps this token type and access token for the life of the client, so a
        // changed token only takes effect through a new call here.
        val client = OkHttpClient.Builder().addInterceptor(OAuthInterceptor(token.tokenType, token.accessToken)).build()
        cmsApi = retrofit(client).create(MilaRelApiService::class.java)
        // Both repositories share this cmsApi. Any code still holding an earlier repository keeps
        // that repository's older client.
        episodesRepository = NetworkEpisodesRepository(cmsApi, context)
        newsRepository = NetworkNewsRepository(cmsApi)
    }

    /**
     * Uses the cmsApi from the latest initializeRepository call. The Call comes back unexecuted,
     * for the caller to run.
     */
    fun getNewsRequest(cursor: String): Call<ResponseBody> = cmsApi.getNews(cursor)

    /**
     * Runs the call on an IO thread while the caller waits. Any Exception is logged and turned
     * into null, which every caller treats as failure. For example, a network error in login makes
     * this return null, so login returns false.
     */
    private fun <T> blocking(call: suspend () -> T): T? = runBlocking(Dispatchers.IO) {
        try {
            call()
        } catch (exception: Exception) {
            customLog("MilaRelDiamondApp", "DefaultAppContainer: ${exception.message}")
            null
        }
    }

    override fun login(username: String, password: String): Boolean {
        val token = blocking { authenticationApi.getOpenIDTokenFromCMSByPost(CLIENT_ID, CLIENT_SECRET, "password", username, password) }
            ?: return false
        // The token is stored before initializeRepository, which reads it back through token().
        setLoginTokenLifetimeAndPersist(token)
        initializeRepository()
        return true
    }

    override fun requestForNewAccessToken(): Boolean {
        // Sends the stored phone number and the refresh token. Only the stored token changes here;
        // the CMS client keeps the old one until initializeRepository runs again.
        val token = blocking { authenticationApi.reLogin(userProfile, token().refreshToken) } ?: return false
        setLoginTokenLifetimeAndPersist(token)
        return true
    }

    /**
     * Stores the token with expiresIn turned into the epoch second the login ends at: now plus the
     * lifetime the server gave, or, when expiresIn already is such a time, now plus a new lifetime.
     */
    override fun setLoginTokenLifetimeAndPersist(thisTokenResponse: TokenResponse, expireInMeansExpireAt: Boolean): TokenResponse {
        val now = Instant.now().epochSecond
        val lifetime = if (expireInMeansExpireAt) LOGIN_LIFETIME_SECONDS else thisTokenResponse.expiresIn
        // Example: at now = 1000 with a server expiresIn of 3600, the stored value is 4600. With
        // expireInMeansExpireAt true, the server value is ignored and the stored value is 1000 +
        // 604800 = 605800.
        val tokenResponse = thisTokenResponse.copy(expiresIn = now + lifetime)
        // The field is updated first, then the same JSON is saved. runBlocking waits for the save
        // to finish before returning.
        tokenResponseJson = json.encodeToString(TokenResponse.serializer(), tokenResponse)
        runBlocking { userStore.saveToken(tokenResponseJson) }
        return tokenResponse
    }

    override fun persistUserProfile(phoneNumber: String) {
        userProfile = phoneNumber
        runBlocking { userStore.saveUserProfile(phoneNumber) }
    }

    override fun logout() {
        // Replaces the token with UserStore's empty token and rebuilds the CMS client with it.
        // userProfile and membershipDetails are left as they are.
        tokenResponseJson = userStore.getEmptyToken()
        runBlocking { userStore.saveToken(tokenResponseJson) }
        initializeRepository()
    }

    /**
     * The status the server answers (0: code sent), or -1 when it can't be reached.
     */
    override suspend fun requestSMSCodeAsync(phoneNumber: String): Int = try {
        // The body is plain text holding a number, trimmed of surrounding whitespace. A body that
        // isn't an integer throws NumberFormatException, which is caught below as -1.
        authenticationApi.sendSMS(phoneNumber, CLIENT_ID).trim().toInt()
    } catch (exception: Exception) {
        customLog("MilaRelDiamondApp", "requestSMSCodeAsync(): ${exception.message}")
        -1
    }

    override fun loginWithPhoneCode(phoneNumber: String, smsCode: String): Boolean {
        val token = blocking { authenticationApi.isValidCode(phoneNumber, smsCode) } ?: return false
        // A reply with an empty access token counts as a failure, the same as a failed request,
        // and nothing is stored.
        if (token.accessToken.isEmpty()) return false
        setLoginTokenLifetimeAndPersist(token)
        // Order matters: the token is stored first, then the phone number becomes the userProfile
        // that requestForNewAccessToken sends, then the CMS client is rebuilt with the new token.
        persistUserProfile(phoneNumber)
        initializeRepository()
        return true
    }

    override fun checkUserMembership(phoneNumber: String): MembershipDetails {
        val details = blocking { authenticationApi.checkMembership(phoneNumber, CLIENT_ID) }
            ?: json.decodeFromString(userStore.getInvalidMembership())
        membershipDetails = details
        runBlocking { userStore.saveMembershipDetails(json.encodeToString(MembershipDetails.serializer(), details)) }
        return details
    }

    override fun persistDownloadAndBookmarkList(persistedDownloadedItems: String?) {
        // Null resets the list to UserStore's empty list before saving.
        downloadedEpisodesListJson = persistedDownloadedItems ?: userStore.getEmptyList()
        runBlocking { userStore.saveDownloadedOrBookmarkedItems(downloadedEpisodesListJson) }
    }

    override fun persistNewsCursor(cursor: String?) {
        // Null resets the cursor to UserStore's initial cursor before saving.
        userCursor = cursor ?: userStore.getInitialNewsCursor()
        runBlocking { userStore.saveUserNewsCursor(userCursor) }
    }
}
