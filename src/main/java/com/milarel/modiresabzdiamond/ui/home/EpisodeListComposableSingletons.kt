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
 * reassigning lambda_3 or lambda_6 changes what lambda_4 and lambda_7 draw.
 */
object EpisodeListComposableSingletons {
  internal var lambda_1: @Composable () -> Unit = {
    Text("EPISODES")
  }
  internal var lambda_2: @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // A null contentDescription marks the icon as decorative, so accessibility services skip it
      // and the title text carries the meaning.
      Image(painter = painterResource(R.drawable.ic_episode), contentDescription = null)
      TextTitleLarge("جلسات برنامه")
    }
  }
  internal var lambda_3: @Composable () -> Unit = {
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
  internal var lambda_4: @Composable () -> Unit = {
    RightToLeftLayout(content = lambda_3)
  }
  internal var lambda_5: @Composable () -> Unit = {
    Surface(color = MaterialTheme.colorScheme.secondary, content = lambda_4)
  }
  internal var lambda_6: @Composable () -> Unit = {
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
  internal var lambda_7: @Composable () -> Unit = {
    RightToLeftLayout(content = lambda_6)
  }
  internal var lambda_8: @Composable () -> Unit = {
    Surface(content = lambda_7)
  }
}
