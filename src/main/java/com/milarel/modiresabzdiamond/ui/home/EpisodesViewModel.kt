package com.milarel.modiresabzdiamond.ui.home

/**
 * At 100 items per page, three estimated pages cover about 300 items.
 */
const val graphQlMaxItemsPerPage = 100

const val estimatedMaxPageNumber = 3
