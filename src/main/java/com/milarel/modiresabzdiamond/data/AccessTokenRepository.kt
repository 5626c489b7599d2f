/*
 * Contract for supplying an access token string, plus a separate call that returns a refreshed
 * token.
 */
package com.milarel.modiresabzdiamond.data

interface AccessTokenRepository {
    fun getAccessToken() : String
    fun refreshAccessToken() : String
}
