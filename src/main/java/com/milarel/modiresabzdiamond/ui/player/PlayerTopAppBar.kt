package com.milarel.modiresabzdiamond.ui.player

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material.icons.filled.PlaylistAddCheck
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.media3.exoplayer.offline.Download
import com.milarel.modiresabzdiamond.R

@Composable
fun PlayerTopAppBar(
    uiState: PlayerUiState,
    onBackPress: () -> Unit,
    onBookmark: (String) -> Unit,
    onThreeButtonClick: () -> Unit
) {
    val context = LocalContext.current

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        IconButton(
            onClick = onBackPress
        ) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }

        // The weighted spacer takes the free width and pushes the bookmark and overflow buttons to
        // the end of the row. The bookmark button below is enabled only when downloadState is
        // STATE_STOPPED, and it passes uiState.uri to onBookmark.
        Spacer(modifier = Modifier.weight(1f))

        // Bookmark button
        IconButton(
            onClick = {
                onBookmark(uiState.uri)
            },
            enabled = uiState.downloadState == Download.STATE_STOPPED
        ) {
            val bookmarkIcon = getBookmarkIcon(uiState)

            // White when bookmarked or when the download completed, black in every other case. The
            // icon follows a different rule (getBookmarkIcon), so tint and icon do not always
            // change together.
            val tint = if (uiState.isBookmarked || uiState.downloadState == Download.STATE_COMPLETED)
                Color.White else Color.Black

            Icon(
                imageVector = bookmarkIcon,
                contentDescription = stringResource(R.string.cd_add),
                tint = tint
            )
        }

        IconButton(
            onClick = onThreeButtonClick
        ) {
            Icon(Icons.Default.MoreVert, contentDescription = null)
        }
    }
}

/**
 * Only STATE_STOPPED tells bookmarked from not bookmarked. Every other state, STATE_COMPLETED
 * included, shows the play icon whatever isBookmarked holds.
 */
@Composable
fun getBookmarkIcon(uiState: PlayerUiState): ImageVector = when (uiState.downloadState) {
    Download.STATE_STOPPED -> {
        if (uiState.isBookmarked) {
            Icons.Default.PlaylistAddCheck
        } else {
            Icons.Default.PlaylistAdd
        }
    }

    else -> Icons.Default.PlaylistPlay
}

fun buttonNotActive(context: Context) {
    Toast.makeText(context, "دکمه فعال نیست", Toast.LENGTH_SHORT).show()
}
