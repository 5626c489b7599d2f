/*
 * Declares the Retrofit endpoints used for authentication. Two form-encoded requests share the
 * connect/token path: one sends a username and password, and the other sends client credentials
 * only. The rest cover SMS code login, membership lookup and relogin with a refresh token, all
 * sent as query parameters. Every method suspends, so calls run inside coroutines.
 */
package com.milarel.modiresabzdiamond.data

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthenticationApiService {

    @FormUrlEncoded // setForm Content Type
    @POST("connect/token")
    suspend fun getOpenIDTokenFromCMSByPost(
        @Field("client_id") clientId : String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String,
        @Field("username") username: String,
        @Field("password") password: String,
    ): TokenResponse


    /**
     * This overload differs from the one above only by leaving out the username and password
     * fields, and the call's argument list selects it.
     */
    @FormUrlEncoded // setForm Content Type
    @POST("connect/token")
    suspend fun getOpenIDTokenFromCMSByPost(
        @Field("client_id") clientId : String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String,
    ): TokenResponse

    @GET("api/MobileLogin/Auth")
    suspend fun isValidCode(
        @Query("phone") phoneNumber : String,
        @Query("code") smsCode : String
    ) : TokenResponse

    /**
     * Returns the response body as a plain String instead of a parsed object.
     */
    @GET("api/MobileLogin/SMS")
    suspend fun sendSMS(
        @Query("phone") phoneNumber : String,
        @Query("clientid") clientId : String
    ) : String

    @GET("api/MobileLogin/CheckMembership")
    suspend fun checkMembership(
        @Query("phone") phoneNumber : String,
        @Query("clientid") clientId : String
    ) : MembershipDetails

    /**
     * Exchanges a phone number and refresh token for a new TokenResponse.
     */
    @GET("api/MobileLogin/Relogin")
    suspend fun reLogin(
        @Query("phone") phoneNumber : String,
        @Query("refresh_token") refreshToken : String
    ): TokenResponse
}
