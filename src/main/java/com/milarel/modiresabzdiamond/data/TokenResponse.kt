package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The token endpoint's answer, kept as JSON in UserStore. expiresIn is a lifetime in seconds as
 * the server sends it, and an absolute epoch second once setLoginTokenLifetimeAndPersist stored it.
 */
@Serializable
data class TokenResponse(
    @SerialName("access_token") val accessToken: String,
    @SerialName("token_type") val tokenType: String,
    @SerialName("expires_in") val expiresIn: Long,
    @SerialName("refresh_token") val refreshToken: String = ""
)
