/*
 * OkHttp interceptor that adds an Authorization header, built from the stored token type and
 * access token, to each request.
 */
package com.milarel.modiresabzdiamond.data

import com.milarel.modiresabzdiamond.util.customLog
import okhttp3.Interceptor
import okhttp3.Response

class OAuthInterceptor(private val tokenType: String,
                       private val accessToken: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        customLog("MilaRelDiamondApp", "OAuthInterceptor(): accessToken: <redacted>")
        // header() replaces any earlier Authorization value; type Bearer with token abc yields
        // "Bearer abc".
        return chain.proceed(chain.request().newBuilder().header("Authorization", "${tokenType} ${accessToken}").build())
    }
}
