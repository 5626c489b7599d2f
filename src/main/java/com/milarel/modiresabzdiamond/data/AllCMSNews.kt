/*
 * Serializable container whose mobileNewsUpdates property, also its serialized key, holds a list
 * of CMSNews items.
 */
package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.Serializable

@Serializable
data class AllCMSNews(val mobileNewsUpdates: List<CMSNews>)
