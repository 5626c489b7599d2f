/*
 * A composable that shows a subtitle string in the theme's bodyMedium style. A click passes that
 * same string to the supplied callback.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.foundation.clickable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class PodcastDescriptionSubTitle(
    private val onSubTitleClick: (String) -> Unit,
    private val subTitle: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val bodyMedium = MaterialTheme.typography.bodyMedium
        // The click lambda is remembered with the callback and the text as keys. It stays the same
        // instance across recompositions until either of them changes.
        val onClick = remember(onSubTitleClick, subTitle) {
            { onSubTitleClick(subTitle) }
        }
        Text(
            text = subTitle,
            modifier = Modifier.clickable(onClick = onClick),
            style = bodyMedium
        )
    }
}
