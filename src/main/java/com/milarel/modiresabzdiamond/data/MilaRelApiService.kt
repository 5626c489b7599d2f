/*
 * Retrofit interface for the CMS. The two GraphQL reads are suspend calls decoded into typed data,
 * while getNews returns an unexecuted Call whose raw body the caller reads.
 */
package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.Serializable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The CMS: GraphQL queries go as the query parameter; the news list is read raw.
 */
interface MilaRelApiService {
    @GET("api/graphql")
    suspend fun getOnlineEpisodesFromCMS(@Query("query") query: String): CMSData

    @GET("api/graphql")
    suspend fun getOnlineNewsFromCMS(@Query("query") query: String): CMSNewsData

    @GET("api/news")
    fun getNews(@Query("cursor") cursor: String): Call<ResponseBody>
}

@Serializable
data class CMSNewsData(val data: AllCMSNews)
