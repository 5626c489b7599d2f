/*
 * Writes a message at debug level to Logcat under the given tag, through android.util.Log.
 */
package com.milarel.modiresabzdiamond.util

import android.util.Log

/**
 * The app's debug log.
 */
fun customLog(tag: String, message: String) {
    Log.d(tag, message)
}
