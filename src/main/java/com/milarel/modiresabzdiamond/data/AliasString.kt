/*
 * Serializable wrapper holding a single alias string; the property name alias serves as its
 * serialized key.
 */
package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.Serializable

@Serializable
data class AliasString(val alias: String)
