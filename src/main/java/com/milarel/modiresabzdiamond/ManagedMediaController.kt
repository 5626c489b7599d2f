/*
 * Ties a media3 MediaController's lifetime to composition: the controller is built asynchronously
 * when the effect starts and released when the effect leaves. Callers read the returned State,
 * which recomposes them when the connection completes or ends.
 */
package com.milarel.modiresabzdiamond

import android.content.ComponentName
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.milarel.modiresabzdiamond.ui.player.PlaybackService
import com.milarel.modiresabzdiamond.util.customLog

/**
 * A MediaController connected to the app's PlaybackService while this is composed; null until it
 * has connected, and again once released.
 */
@Composable
fun rememberManagedMediaController(): State<MediaController?> {
    // Keying the effect on the application context means it restarts only if that context changes,
    // never merely on recomposition.
    val context = LocalContext.current.applicationContext
    val controller = remember { mutableStateOf<MediaController?>(null) }
    DisposableEffect(context) {
        val token = SessionToken(context, ComponentName(context, PlaybackService::class.java))
        val future = MediaController.Builder(context, token).buildAsync()
        future.addListener({
            // The listener runs on the main executor, so the state is written on the main thread.
            // A failed connection is logged and leaves the value null.
            controller.value = runCatching { future.get() }
                .onFailure { customLog("MilaRelDiamondApp", "MediaController failed: ${it.message}") }
                .getOrNull()
        }, ContextCompat.getMainExecutor(context))
        onDispose {
            controller.value = null
            // Releasing the future releases the controller if it has connected, and otherwise
            // cancels the pending connection.
            MediaController.releaseFuture(future)
        }
    }
    return controller
}
