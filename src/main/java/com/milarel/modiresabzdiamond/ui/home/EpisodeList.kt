/*
 * Draws a searchable, filterable list of episodes in Compose. EpisodeList reads the query and
 * category filters from EpisodesViewModel's flows, optionally shows a search bar with an in-memory
 * history and category tabs, narrows the given episodes, and renders each one with
 * EpisodeListItem. Taps on items are sent out through callbacks. The three-dots action fills
 * shared title and summary state that opens SummaryPopup. Helper functions pick icons from
 * download state, bookmark flag or category id, and turn a publish date into a short relative
 * label.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.Divider
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material.icons.filled.PlaylistAddCheck
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.rounded.DownloadDone
import androidx.compose.material.icons.rounded.Downloading
import androidx.compose.material.icons.rounded.FileDownloadOff
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.SearchBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.media3.exoplayer.offline.Download
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.data.Category
import com.milarel.modiresabzdiamond.data.Episode
import com.milarel.modiresabzdiamond.data.FakeData
import com.milarel.modiresabzdiamond.data.cmsBaseUrl
import com.milarel.modiresabzdiamond.ui.theme.MilaRelDiamondTheme
import com.milarel.modiresabzdiamond.util.customLog
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

private val MediumDateFormatter: DateTimeFormatter by lazy {
    DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
}

/**
 * Sets LocalLayoutDirection to Rtl for everything composed inside content, whatever the device
 * locale, so start and end constraints in the children are mirrored.
 */
@Composable
fun RightToLeftLayout(
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Rtl
    ) {
        content()
    }
}

/**
 * The showSearchBar flag controls both the search UI and whether the query and category filters
 * are applied; when it is false, every episode passed in is shown. Filtering reads queryFilter and
 * categoryFilter from the view model, not the local queryText, so the list only narrows once the
 * caller updates those flows through onSearchClick or onCategoryClick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EpisodeList(
    episodes: List<Episode>,
    showSearchBar: Boolean,
    currentEpisodeUri: String,
    navigateToPlayer: (String) -> Unit,
    downloadFile: (String, String) -> Unit,
    onBookmark: (String) -> Unit,
    onSearchClick: (search:String) -> Unit,
    onCategoryClick: (cat: String) -> Unit,
    modifier: Modifier = Modifier,
) {

    // Collected as state, so any new value emitted by either flow recomposes the list and
    // reapplies the filters.
    val queryFilter by EpisodesViewModel.queryFilter.collectAsState()
    val categoryFilter by EpisodesViewModel.categoryFilter.collectAsState()

    // Seeded from queryFilter only on first composition; the unkeyed remember means later changes
    // to queryFilter do not overwrite what the user is typing.
    var queryText by remember {
        mutableStateOf(queryFilter)
    }
    var active by remember {
        mutableStateOf(false)
    }
    // Starts with one empty string. The isNotEmpty and contains checks below keep later entries
    // non-empty and unique.
    val searchHistory = remember {
        mutableStateListOf("")
    }
    // Rebuilt from FakeData on every recomposition rather than remembered.
    val listOfCategories = FakeData().loadMockCategoryList()

    // This is a substring match and the first hit in list order wins. For example, a
    // categoryFilter of "Bus" selects the first category whose name contains "Bus".
    var selectedCat: Category? = if (categoryFilter.isNotEmpty()) {
        listOfCategories.find {
            it.name.contains(categoryFilter)
        }
    } else { null }
    // Falls back to the all-categories entry when the filter is empty or nothing matched, so the
    // tabs always have a selection.
    if (selectedCat == null) {
        selectedCat = FakeData().allCategories
    }

    Column(
        modifier = Modifier
            .padding(5.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (showSearchBar){
            // Stays null while the bar is collapsed, so SearchBar draws no trailing close icon
            // then.
            var trailingIcon: (@Composable () -> Unit)? = null
            if (active) {
                trailingIcon = {
                    if (active) {
                        Icon(
                            Icons.Default.Close,
                            contentDescription = "Close Icon",
                            modifier = Modifier.clickable {
                                // Clearing resets the local text, collapses the bar and reports an
                                // empty query to the caller.
                                queryText = ""
                                active = false
                                onSearchClick("")
                            }
                        )
                    }
                }
            }
            // Applies displaySmall to all text inside, including the search field, history rows
            // and category tabs.
            ProvideTextStyle(MaterialTheme.typography.displaySmall) {
                SearchBar(
                    query = queryText,
                    onQueryChange = {
                        queryText = it
                    },
                    onSearch = {
                        if (it.isNotEmpty()) {
                            // Records only non-empty queries not already in the history; the
                            // search is reported either way.
                            if (!searchHistory.contains(it)) {
                                searchHistory.add(it)
                            }
                        }
                        active = false
                        onSearchClick(it)
                    },
                    active = active,
                    onActiveChange = {
                        active = it
                    },
                    placeholder = {
                        Text(text = "جستجو")
                    },
                    leadingIcon = {
                        Icon(
                            Icons.Default.Search,
                            contentDescription = null,
                            modifier = Modifier.clickable {
                                // The leading search icon repeats onSearch's steps using the
                                // current queryText.
                                if (queryText.isNotEmpty() && !searchHistory.contains(queryText)) {
                                    searchHistory.add(queryText)
                                }
                                active = false
                                onSearchClick(queryText)
                            }
                        )
                    },
                    trailingIcon = trailingIcon,
                    shape = RoundedCornerShape(10.dp),
                    content = {
                        searchHistory.forEach {
                            // Picking a history entry fills the field and reports it, but does not
                            // re-add it to the history.
                            Text(text = it, modifier = Modifier.clickable {
                                queryText = it
                                onSearchClick(it)
                                active = false
                            })
                        }
                    }
                )
                // The tabs highlight selectedCat and pass only the tapped category's name to
                // onCategoryClick.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    content = {
                        PodcastCategoryTabs(
                            listOfCategories,
                            selectedCat,
                            { category -> onCategoryClick(category.name) },
                            Modifier.padding(start = 8.dp, end = 8.dp)
                        )
                    }
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
        }

        // Dialog state lives outside the LazyColumn so one popup serves every row. The flag is
        // passed as MutableState so SummaryPopup can close itself.
        val showSummaryDialog = remember { mutableStateOf(false) }
        var dialogTitle by remember { mutableStateOf("") }
        var dialogSummary by remember { mutableStateOf("") }

        // The filtering below runs inside the LazyColumn content builder, so it is redone, and
        // logged, each time that builder runs.
        LazyColumn {
            customLog("MilaRelDiamondApp", "EpisodeList: queryFilter: $queryFilter")
            customLog("MilaRelDiamondApp", "EpisodeList: categoryFilter: $categoryFilter")

            // Works on a copy because retainAll mutates in place; the caller's episodes list is
            // left unchanged.
            val filteredList = episodes.toMutableList()
            customLog("MilaRelDiamondApp", "EpisodeList: initial listOfEpisodes size=${filteredList.size}")
            // Case-sensitive substring match on the title. For example, queryFilter "Lead" keeps
            // "Leadership 101" but drops "leadership talk".
            if(showSearchBar && queryFilter.isNotEmpty()) {
                filteredList.retainAll { it.title.contains(queryFilter) }
            }

            if (showSearchBar){
                // The category filter applies only while the bar is collapsed and the category is
                // set and is not the all-categories name. It matches against the subtitle, and
                // episodes with a null subtitle are dropped.
                if(!active && (categoryFilter.isNotEmpty()
                        && categoryFilter != FakeData().allCategories.name)){
                    filteredList.retainAll { it.subtitle?.contains(categoryFilter) == true }
                }
            }

            // LazyColumn keys must be unique, so no two episodes in filteredList may share a uri.
            items(filteredList, key = { it.uri }) { episode ->
                EpisodeListItem(
                    episode,
                    listOfCategories,
                    isCurrentPlayingEpisode = (episode.uri == currentEpisodeUri),
                    onClick = navigateToPlayer,
                    onDownload = downloadFile,
                    onBookmark = onBookmark,
                    onThreeButtonClick = { title, summary ->
                        dialogTitle = title
                        dialogSummary = summary
                        showSummaryDialog.value = true
                    }
                )
            }
        }

        // The popup is composed only while the flag is true; dismissing it sets the flag false and
        // removes it.
        if (showSummaryDialog.value){
            SummaryPopup(showSummaryDialog, dialogTitle, dialogSummary)
        }
    }
}

/**
 * A single shared no-op keeps the same lambda instance across recompositions.
 */
private val SummaryPopupEmptyAction: () -> Unit = {}

@Composable
fun SummaryPopup(
    showDialog: MutableState<Boolean>,
    title: String,
    summary: String?,
) {

    // The summary is cleaned only when both title and summary are non-empty; otherwise the fixed
    // fallback message is shown. Because EpisodeListItem sends a null subtitle as "", such
    // episodes always get the fallback.
    val text = when {
        summary != null && title.isNotEmpty() && summary.isNotEmpty() -> {
            cleanupHtmlText(summary)
        }

        else -> {
            "اطلاعات این آیتم موجود نیست"
        }
    }

    // Keyed on the state object, so the lambda stays the same until a different MutableState is
    // passed.
    val onDismiss = remember(showDialog) { { showDialog.value = false } }

    // Confirm does nothing; only the dismiss action changes state, by clearing showDialog.
    SimpleAlertDialog(
        onDismiss = onDismiss,
        onConfirm = SummaryPopupEmptyAction,
        title = title,
        text = text,
        cancelTitle = "",
        dismissTitle = "بازگشت"
    )
}

/**
 * Only literal <p>, </p> and the &#8230; entity are handled, and every other tag or entity passes
 * through. For example, "<p>Hi&#8230;</p>" becomes "Hi...".
 */
fun cleanupHtmlText (htmlText: String): String{
    return htmlText
        .replace("<p>", "")
        .replace("</p>", "")
        .replace("&#8230;", "...")
}

/**
 * Draws one episode row in a ConstraintLayout anchored on the cover image: title, subtitle and
 * relative date on one side, and download, bookmark and more icons along the image's bottom. A tap
 * anywhere on the row calls onClick with the episode uri.
 */
@Composable
fun EpisodeListItem(
    episode: Episode,
    categories: List<Category>,
    isCurrentPlayingEpisode: Boolean,
    onClick: (String) -> Unit,
    onDownload: (uri: String, title: String) -> Unit,
    onBookmark: (String) -> Unit,
    onThreeButtonClick: (title: String, summary: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The background is applied before clickable, so the ripple draws over the highlight. Both
    // branches stay clickable.
    val modifierFinal = if(isCurrentPlayingEpisode){
        modifier
            .background(
                MaterialTheme.colorScheme.secondaryContainer
            )
            .clickable { onClick(episode.uri) }
    } else {
        modifier
            .clickable { onClick(episode.uri) }
    }

    ConstraintLayout(
        modifier = modifierFinal
    ) {
        // Ten references, one for each constrained child below. Adding a child means adding a name
        // here.
        val (
            divider, episodeTitle, subtitle, cardImg, downloadIcon,
            dateSpacer, bookmarkIcon, moreIcon, date, titleSpacer
        ) = createRefs()

        // A faint full-width line at the top of each row separates consecutive items.
        Divider(
            modifier = Modifier.constrainAs(divider) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            color = MaterialTheme.colorScheme.tertiary.copy(alpha = 0.1f)
        )

        // Any URL starting with "http" (which includes "https") is used as is. Anything else is
        // treated as relative, so "/img/a.jpg" becomes cmsBaseUrl + "/img/a.jpg".
        val finalUrl = when (episode.podcastImageUrl.startsWith("http")) {
            true -> episode.podcastImageUrl
            else -> cmsBaseUrl + episode.podcastImageUrl
        }

        val context = LocalContext.current

        // Coil shows loading_img while fetching and ic_broken_image on failure. The image is fixed
        // at 100 by 152 dp and cropped to fill.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(finalUrl)
                .crossfade(true)
                .build(),
            contentDescription = null,
            modifier = Modifier.size(width = 100.dp, height = 152.dp)
                .clip(MaterialTheme.shapes.extraSmall)
                .constrainAs(cardImg) {
                    top.linkTo(parent.top, 16.dp)
                    start.linkTo(parent.start, 16.dp)
                },
            placeholder = painterResource(R.drawable.loading_img),
            error = painterResource(R.drawable.ic_broken_image),
            contentScale = ContentScale.Crop,
        )

        // Starts level with the image top, 16 dp after its end. Titles longer than two lines are
        // ellipsized.
        Text(
            modifier = Modifier.constrainAs(episodeTitle) {
                top.linkTo(cardImg.top)
                start.linkTo(cardImg.end, 16.dp)
            },
            text = episode.title,
            style = MaterialTheme.typography.titleMedium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        createBottomBarrier(subtitle, cardImg)

        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
            // A 6 dp gap that pushes the subtitle below the title.
            Spacer(
                modifier = Modifier
                    .height(6.dp)
                    .constrainAs(titleSpacer) {
                        top.linkTo(episodeTitle.bottom)
                        start.linkTo(cardImg.end)
                    }
            )
            // A null subtitle renders as empty text, so the row keeps its layout.
            Text(
                text = episode.subtitle?:"",
                modifier = Modifier.constrainAs(subtitle) {
                    top.linkTo(titleSpacer.bottom)
                    start.linkTo(cardImg.end, 16.dp)
                }
            )
        }

        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
            // Aligned to the subtitle's start and pulled toward the bookmark icon's top, so it
            // sits between the text block and the icon row.
            Text(
                text = howLongFrom(episode.published),
                modifier = Modifier.constrainAs(date) {
                    top.linkTo(subtitle.bottom, 4.dp)
                    start.linkTo(subtitle.start)
                    bottom.linkTo(bookmarkIcon.top)
                }
            )
            Spacer(
                modifier = Modifier.constrainAs(dateSpacer) {
                    top.linkTo(date.bottom)
                    start.linkTo(date.start)
                }
            )
        }

        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
            // Tapping requires episode.mediaAsset to be non-null, since the !! throws otherwise.
            // The icon reflects downloadState through getDownloadStateIcon.
            Icon(
                modifier = Modifier
                    .constrainAs(downloadIcon) {
                        end.linkTo(bookmarkIcon.start, 8.dp)
                        bottom.linkTo(bookmarkIcon.bottom)
                    }
                    .clickable { onDownload.invoke(episode.mediaAsset!!,episode.title) },
                imageVector = getDownloadStateIcon(episode.downloadState,episode.title),
                contentDescription = null,
            )
            // Chained from the more icon: download sits 8 dp before bookmark, which sits 8 dp
            // before more. Bookmark and more align to the image's bottom.
            Icon(
                modifier = Modifier
                    .constrainAs(bookmarkIcon) {
                        end.linkTo(moreIcon.start, 8.dp)
                        bottom.linkTo(cardImg.bottom)
                    }
                    .clickable { onBookmark.invoke(episode.uri) },
                imageVector = getBookmarkIcon(episode),
                contentDescription = null,
            )
            // Sends the title and the subtitle (or "") upward; EpisodeList uses them as the
            // popup's title and summary.
            Icon(
                modifier = Modifier
                    .constrainAs(moreIcon) {
                        end.linkTo(parent.end, 16.dp)
                        bottom.linkTo(cardImg.bottom)
                    }
                    .clickable { onThreeButtonClick.invoke(episode.title, episode.subtitle ?: "") },
                imageVector = Icons.Default.MoreVert,
                contentDescription = null,
            )
        }
    }
}

/**
 * Unlike selectedCat in EpisodeList, this needs an exact name match. Fixed ids map to their own
 * drawables; an unknown id, a null name or no match gives category_other.
 */
@Composable
fun chooseCategoryIcon(categoryName: String?, categories: List<Category>): ImageVector {

    val category = categories
        .find {
            it.name == categoryName
        }

    val icon = when {
        category != null -> {
            when (category.id) {
                1725L -> ImageVector.vectorResource(id = R.drawable.category_business)
                1726L -> ImageVector.vectorResource(id = R.drawable.category_marketing)
                1727L -> ImageVector.vectorResource(id = R.drawable.category_selfimprovement)
                1728L -> ImageVector.vectorResource(id = R.drawable.category_management)
                else -> ImageVector.vectorResource(id = R.drawable.category_other)
            }
        }

        else -> ImageVector.vectorResource(id = R.drawable.category_other)
    }

    return icon
}

/**
 * The bookmark flag only matters when downloadState equals Download.STATE_STOPPED. Any other state
 * shows PlaylistPlay whatever isBookmarked holds.
 */
@Composable
fun getBookmarkIcon(episode: Episode): ImageVector {
    return when (episode.downloadState == Download.STATE_STOPPED) {
        true -> when (episode.isBookmarked) {
            true -> Icons.Default.PlaylistAddCheck
            false -> Icons.Default.PlaylistAdd
        }

        else -> {
            Icons.Default.PlaylistPlay
        }
    }
}

/**
 * OffsetDateTime.MIN marks a missing date and yields a blank label. The date is taken in the
 * published value's own offset and compared with today in the system zone.
 */
fun howLongFrom(published: OffsetDateTime): String {
    if (published == OffsetDateTime.MIN) return "  "
    val publishedDate = published.toLocalDate()
    val nowDate = LocalDate.now()
    val period = Period.between(publishedDate, nowDate)
    val months = period.months
    val years = period.years
    // Any month or year part forces -1, so only gaps under one month get a label. For example, 10
    // days ago gives 0y 0m 10d and the "10" label, the same day gives 0, and 1 month 3 days gives
    // -1 and a blank. Future dates give negative days and also a blank.
    val days = if (months > 0 || years > 0) -1 else period.days
    return when {
        days in 1..30 -> "$days روز پیش"
        days == 0 -> "دیروز"
        else -> "  "
    }
}

/**
 * Only downloading, completed and failed get their own icons. Every other Media3 Download state,
 * such as queued or stopped, shows the download_offline drawable; title does not affect the
 * result.
 */
@Composable
fun getDownloadStateIcon(state: Int,title: String): ImageVector {
    return when (state){
        Download.STATE_DOWNLOADING -> Icons.Rounded.Downloading
        Download.STATE_COMPLETED -> Icons.Rounded.DownloadDone
        Download.STATE_FAILED -> Icons.Rounded.FileDownloadOff
        else -> ImageVector.vectorResource(id = R.drawable.download_offline)
    }
}

/**
 * Preview with no episodes and the search bar shown. It still collects EpisodesViewModel's filter
 * flows.
 */
@Preview
@Composable
fun PreviewEpisodeList() {
    MilaRelDiamondTheme(
        darkTheme = false,
        dynamicColor = false
    ) {
        EpisodeList(
            listOf(), true, "",
            navigateToPlayer = {},
            downloadFile = { _, _ -> },
            onBookmark = {},
            onSearchClick = {},
            onCategoryClick = {}
        )
    }
}

/**
 * Previews the first fake episode in dark theme with the current-playing highlight. The empty
 * category list does not affect the row.
 */
@Preview
@Composable
fun PreviewEpisodeListItem() {
    MilaRelDiamondTheme(
        darkTheme = true
    ) {
        EpisodeListItem(
            FakeData().loadFakeDataList().first(),
            emptyList(),
            isCurrentPlayingEpisode = true,
            onClick = {},
            onDownload = { _, _ -> },
            onBookmark = {},
            onThreeButtonClick = { _, _ -> })
    }
}
