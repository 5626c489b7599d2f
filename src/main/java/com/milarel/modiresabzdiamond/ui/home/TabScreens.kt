package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.data.FakeData
import com.milarel.modiresabzdiamond.util.customLog

val AppContent: @Composable () -> Unit =
    {
        Surface {
            // The index is zero-based and starts on the first tab. Each Tab's onClick writes it,
            // and TabRow reads it to draw the indicator.
            val tabIndex = remember { mutableStateOf(0) }

            val tabs = listOf("فهرست", "پیشنهاد ما", "کتابخانه من", "اعلانات")

            val icons = listOf(
                ImageVector.vectorResource(id = R.drawable.footer_home),
                ImageVector.vectorResource(id = R.drawable.footer_verified),
                ImageVector.vectorResource(id = R.drawable.footer_book),
                ImageVector.vectorResource(id = R.drawable.footer_notification)
            )

            // This starts false, so every tab first shows its icon.
            val cursorHasChanged = remember { mutableStateOf(false) }

            // FakeData is built only on first composition, not on every recomposition.
            val lastNews = remember { mutableStateOf(FakeData().fakeNews) }

            RightToLeftLayout {
                TabRow(
                    selectedTabIndex = tabIndex.value,
                    modifier = Modifier.shadow(
                        elevation = 20.dp,
                        shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)
                    )
                ) {
                    // The tabs and icons lists are parallel, and icons[index] relies on both
                    // having the same length and order. A new tab needs an icon at the same
                    // position, or indexing throws. The notifications check matches on the title
                    // text, so renaming it in tabs must also change it there.
                    tabs.forEachIndexed { index, title ->
                        // The notifications tab is shown without an icon while the cursor has changed
                        if (title == "اعلانات" && cursorHasChanged.value) {
                            customLog(
                                tag = "ExampleApp",
                                message = "TabScreens() lastNews.alias: ${lastNews.value.alias}"
                            )
                            Tab(
                                text = { Text(title) },
                                selected = tabIndex.value == index,
                                onClick = { tabIndex.value = index }
                            )
                        } else {
                            Tab(
                                text = { Text(title) },
                                selected = tabIndex.value == index,
                                onClick = { tabIndex.value = index },
                                icon = { Icon(imageVector = icons[index], null) }
                            )
                        }
                    }
                }
            }
        }
    }
