/*
 * Keeps fake-data previews of the episode list and of one episode row. Each preview comes in three
 * layers: the bare composable, a RightToLeftLayout around it, and a Surface around that, so the
 * outermost var draws the whole chain.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.data.FakeData

/**
 * Holds preview layouts as stored lambdas. Each wrapper reads its inner var when it runs, so
 * reassigning episodeListPreview or episodeListItemPreview changes what their right-to-left
 * wrappers draw.
 */
object EpisodeListComposableSingletons {
  internal var episodesLabel: @Composable () -> Unit = {
    Text("EPISODES")
  }
  internal var episodesTitle: @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // A null contentDescription marks the icon as decorative, so accessibility services read
      // only the title beside it.
      Image(painter = painterResource(R.drawable.ic_episode), contentDescription = null)
      TextTitleLarge("جلسات برنامه")
    }
  }
  /**
   * Builds a new FakeData and copies its list each time it runs; all callbacks are empty, so taps
   * do nothing.
   */
  internal var episodeListPreview: @Composable () -> Unit = {
    EpisodeList(
      episodes = FakeData().loadFakeDataList().toMutableList(),
      showSearchBar = true,
      currentEpisodeUri = "null",
      navigateToPlayer = {},
      downloadFile = { _, _ -> },
      onBookmark = {},
      onSearchClick = {},
      onCategoryClick = { _ -> }
    )
  }
  internal var rightToLeftEpisodeListPreview: @Composable () -> Unit = {
    RightToLeftLayout(content = episodeListPreview)
  }
  /**
   * Puts the right-to-left list on the theme's secondary color.
   */
  internal var episodeListPreviewOnSurface: @Composable () -> Unit = {
    Surface(color = MaterialTheme.colorScheme.secondary, content = rightToLeftEpisodeListPreview)
  }
  /**
   * Marks the fake episode as the one currently playing; the episode and the categories come from
   * two separate FakeData instances.
   */
  internal var episodeListItemPreview: @Composable () -> Unit = {
    EpisodeListItem(
      episode = FakeData().previewEpisode,
      categories = FakeData().loadMockCategoryList(),
      isCurrentPlayingEpisode = true,
      onClick = {},
      onDownload = { _, _ -> },
      onBookmark = { _ -> },
      onThreeButtonClick = { _, _ -> },
      modifier = Modifier.fillMaxWidth()
    )
  }
  internal var rightToLeftEpisodeListItemPreview: @Composable () -> Unit = {
    RightToLeftLayout(content = episodeListItemPreview)
  }
  /**
   * No color is passed, so Surface falls back to the theme's surface color, unlike the
   * secondary-colored list preview.
   */
  internal var episodeListItemPreviewOnSurface: @Composable () -> Unit = {
    Surface(content = rightToLeftEpisodeListItemPreview)
  }
}
