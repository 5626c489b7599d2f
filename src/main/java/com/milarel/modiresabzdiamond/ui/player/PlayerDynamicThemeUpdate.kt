/*
 * A suspending action that sets the dominant-color state from the podcast image, or resets that
 * state when no image resource is known.
 */
package com.milarel.modiresabzdiamond.ui.player

import com.milarel.modiresabzdiamond.util.DominantColorState
import kotlinx.coroutines.CoroutineScope

internal class PlayerDynamicThemeUpdate(
    private val podcastImageResId: Int?,
    private val dominantColorState: DominantColorState,
    private val podcastImageUrl: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The URL is handed on only together with a non-null resource id; a null id resets the
        // colors instead.
        if (podcastImageResId != null) {
            dominantColorState.updateColorsFromImageUrl(podcastImageUrl, podcastImageResId)
        } else {
            dominantColorState.reset()
        }
    }
}
