/*
 * A sealed set of four states: loading, error, success holding episodes, or unauthorized holding
 * an error code.
 */
package com.milarel.modiresabzdiamond.ui.home

import com.milarel.modiresabzdiamond.data.Episode

sealed interface ConnectionState {
    object Loading : ConnectionState
    object Error : ConnectionState
    data class Success(val episodes: List<Episode>): ConnectionState
    data class Unauthorized(val errorCode: Int):ConnectionState
}
