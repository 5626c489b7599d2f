/*
 * Persists the signed-in user's token, membership details, profile and news cursor in one
 * preferences DataStore file, "userToken", and the downloaded or bookmarked episode list in a
 * second file, "downloadedEpisodes". Every value is stored as one string under its own key. Each
 * read property is a Flow that maps the file's preferences to that key's string, or to a built-in
 * default when the key was never written. Defaults are computed on each read and are not written
 * back. Each save method overwrites exactly one key.
 */
package com.milarel.modiresabzdiamond.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class UserStore(private val context: Context) {

    companion object {
        /**
         * The preferencesDataStore delegate keeps one DataStore per file name, so every UserStore
         * instance reads and writes the same two files.
         */
        private val Context.userTokenStore: DataStore<Preferences> by preferencesDataStore(name = "userToken")
        private val Context.downloadStore: DataStore<Preferences> by preferencesDataStore(name = "downloadedEpisodes")

        private val USER_TOKEN_KEY = stringPreferencesKey("user_token")
        private val USER_MEMBERSHIP = stringPreferencesKey("user_membership")
        private val USER_PROFILE = stringPreferencesKey("user_profile")
        private val DOWNLOADED_ITEMS_KEY = stringPreferencesKey("downloaded_items_key")
        private val NEWS_CURSOR_KEY = stringPreferencesKey("news_cursor_key")
    }

    /**
     * Emits again after any edit to the userToken file, including membership, profile or cursor
     * saves, so an unchanged token can be re-emitted.
     */
    val getTokenResponse: Flow<String> = context
        .userTokenStore
        .data
        .map {
            it[USER_TOKEN_KEY] ?: getEmptyToken()
        }

    val getMembershipDetails: Flow<String> = context
        .userTokenStore
        .data
        .map {
            it[USER_MEMBERSHIP] ?: getInvalidMembership()
        }

    val getUserProfile: Flow<String> = context
        .userTokenStore
        .data
        .map {
            it[USER_PROFILE] ?: getEmptyProfile()
        }

    val getUserNewsCursor: Flow<String> = context
        .userTokenStore
        .data
        .map {
            it[NEWS_CURSOR_KEY] ?: getInitialNewsCursor()
        }

    val getDownloadedOrBookmarkedItems: Flow<String> = context
        .downloadStore
        .data
        .map {
            it[DOWNLOADED_ITEMS_KEY] ?: getEmptyList()
        }

    /**
     * edit suspends until the change is written, so a following read of the flow sees the new
     * token.
     */
    suspend fun saveToken(tokenResponseJson: String) {
        context.userTokenStore.edit {
            it[USER_TOKEN_KEY] = tokenResponseJson
        }
    }

    suspend fun saveMembershipDetails(details: String) {
        context.userTokenStore.edit {
            it[USER_MEMBERSHIP] = details
        }
    }

    suspend fun saveUserProfile(profile: String) {
        context.userTokenStore.edit {
            it[USER_PROFILE] = profile

        }
    }

    suspend fun saveUserNewsCursor(cursor: String) {
        context.userTokenStore.edit {
            it[NEWS_CURSOR_KEY] = cursor

        }
    }

    /**
     * Replaces the whole stored list, so callers must pass the complete list, not just the added
     * item.
     */
    suspend fun saveDownloadedOrBookmarkedItems(episodesListJson: String) {
        context.downloadStore.edit {
            it[DOWNLOADED_ITEMS_KEY] = episodesListJson
        }
    }

    /**
     * The placeholder has an empty token and expiresIn 0, so it reads as already expired.
     */
    fun getEmptyToken(emptyTokenType: String = "no_token"): String {
        // getTokenResponse calls this with the default "no_token" type.
        val emptyToken = TokenResponse(
            accessToken = "",
            tokenType = emptyTokenType,
            expiresIn = 0L,
            refreshToken = ""
        )
        return Json.encodeToString(
            serializer = TokenResponse.serializer(),
            value = emptyToken
        )
    }

    fun getInvalidMembership(): String {
        // Encoded with the same serializer as real details, so readers decode the default and a
        // stored value the same way.
        val fakeMembership = MembershipDetails(
            planId = 0,
            planTitle = "no_title",
            startDate = 0,
            endDate = 0,
            status = "0",
            payUrl = "",
            promotion = "0"
        )
        return Json.encodeToString(
            serializer = MembershipDetails.serializer(),
            value = fakeMembership
        )
    }

    internal fun getEmptyList(): String {
        // Encodes to "[]", which decodes as an empty episode list.
        return Json.encodeToString(emptyList<Episode>())
    }

    internal fun getEmptyProfile(): String {
        // Unlike the token and membership defaults, this is a plain marker string and not encoded
        // JSON.
        return "-"
    }

    internal fun getInitialNewsCursor(): String {
        // A reader with no saved cursor starts from "0".
        return "0"
    }
}
