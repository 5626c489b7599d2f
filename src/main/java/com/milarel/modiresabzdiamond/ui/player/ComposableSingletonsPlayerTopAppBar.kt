package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.milarel.modiresabzdiamond.R

/**
 * Back navigation icon shown in [PlayerTopAppBar].
 */
internal val PlayerTopAppBarBackIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowBack,
        contentDescription = stringResource(R.string.cd_back)
    )
}

/**
 * Overflow menu icon shown in [PlayerTopAppBar].
 */
internal val PlayerTopAppBarMoreIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.MoreVert,
        contentDescription = stringResource(R.string.cd_more)
    )
}
