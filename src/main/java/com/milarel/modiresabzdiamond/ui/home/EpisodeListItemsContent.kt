/*
 * Renders the lazy-list row for the episode at a given index and passes the caller's callbacks and
 * category list through to EpisodeListItem. The caller owns the three dialog states, and the row
 * only hands them to SummaryDialogOpen. fillParentMaxWidth comes from LazyItemScope, hence the
 * with(scope), and the 3dp padding sits inside that width.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.milarel.modiresabzdiamond.data.Category
import com.milarel.modiresabzdiamond.data.Episode

class EpisodeListItemsContent(
    private val items: List<Episode>,
    private val listOfCategories: List<Category>,
    private val currentEpisodeUri: String,
    private val navigateToPlayer: (String) -> Unit,
    private val downloadFile: (String, String) -> Unit,
    private val onBookmark: (String) -> Unit,
    private val showSummaryDialog: MutableState<Boolean>,
    private val dialogTitle: MutableState<String>,
    private val dialogSummary: MutableState<String>,
)  : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  public override operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // The index must be within items, or this lookup throws.
    val episode = items[index]
    // A row counts as playing only when its uri equals currentEpisodeUri exactly as a string.
    EpisodeListItem(
        episode = episode,
        categories = listOfCategories,
        isCurrentPlayingEpisode = currentEpisodeUri == episode.uri,
        onClick = navigateToPlayer,
        onDownload = downloadFile,
        onBookmark = onBookmark,
        onThreeButtonClick = remember(showSummaryDialog, dialogTitle, dialogSummary) {
          // Keyed on the three state objects, so recomposition reuses the same handler until one
          // of them is replaced.
          SummaryDialogOpen(showSummaryDialog, dialogTitle, dialogSummary)
        },
        modifier = with(scope) { Modifier.fillParentMaxWidth() }.padding(all = 3.dp),
    )
  }
}
