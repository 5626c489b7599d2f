package com.milarel.modiresabzdiamond.data

/**
 * name is what episode subtitles are matched against; displayName is the chip's label.
 */
data class Category(
    val id: Long,
    val name: String,
    val displayName: String
)
