package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.Serializable

/**
 * The membership server's answer for one phone; startDate and endDate are epoch seconds.
 */
@Serializable
data class MembershipDetails(
    val planId: Int,
    val planTitle: String,
    val startDate: Long,
    val endDate: Long,
    val status: String,
    val payUrl: String,
    val promotion: String
)
