/*
 * Turns a media string and a title into a download toggle. The string is first normalized by
 * EpisodesViewModel.ensureUrlStartsWithHttpOrHttps, and downloadOrRemoveMedia then runs in a
 * coroutine on the captured scope.
 */
package com.milarel.modiresabzdiamond.ui.player

import android.content.Context
import com.milarel.modiresabzdiamond.ui.home.EpisodesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PlayerContentPlayMediaLambda(
    private val scope: CoroutineScope,
    private val context: Context
) : (String, String) -> Unit {
    override fun invoke(media: String, title: String) {
        val mediaUri =
            EpisodesViewModel.ensureUrlStartsWithHttpOrHttps(
                media,
                false
            )

        // Invoke returns at once, and the suspending work, including its six-second wait, lives as
        // long as the scope does.
        scope.launch {
            downloadOrRemoveMedia(
                uri = mediaUri,
                context = context,
                title = title
            )
        }
    }
}
