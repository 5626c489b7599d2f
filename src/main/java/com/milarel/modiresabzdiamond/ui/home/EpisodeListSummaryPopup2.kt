package com.milarel.modiresabzdiamond.ui.home

/**
 * One shared no-op instance, so it stays equal across recompositions.
 */
private val SummaryPopupEmptyAction: () -> Unit = {}
