package com.milarel.modiresabzdiamond.data

import kotlinx.serialization.Serializable

/**
 * A CMS media field: the paths or URLs of its files.
 */
@Serializable
data class UrlPaths(val urls: List<String>)
