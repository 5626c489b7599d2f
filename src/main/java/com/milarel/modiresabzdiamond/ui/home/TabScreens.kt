/*
 * Builds the home screen: a Scaffold with a top bar that can open a membership popup, a four-tab
 * bottom bar, and a body chosen by the ConnectionState. On Success, a one-time effect picks a news
 * cursor from the container and sends a news request. The Retrofit callback fills a snapshot list
 * and sets lastNews to the first item, and NewsScreen2 then writes that item's alias back to the
 * container as the next cursor. Tabs 0 to 2 show episode lists through EpisodeList, and their
 * bookmark actions go through bookmarkIt to EpisodesViewModel.instance. A 401 Unauthorized state
 * triggers a token refresh and retry, and other failures show ErrorScreen.
 */
package com.milarel.modiresabzdiamond.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.milarel.modiresabzdiamond.MilaRelDiamondApplication
import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.data.AppContainer
import com.milarel.modiresabzdiamond.data.Episode
import com.milarel.modiresabzdiamond.data.FakeData
import com.milarel.modiresabzdiamond.data.MembershipDetails
import com.milarel.modiresabzdiamond.data.News
import com.milarel.modiresabzdiamond.ui.login.CustomTopAppBar
import com.milarel.modiresabzdiamond.ui.theme.CurrentTabLinear
import com.milarel.modiresabzdiamond.ui.theme.LightBlueColor
import com.milarel.modiresabzdiamond.ui.theme.MilaRelDiamondTheme
import com.milarel.modiresabzdiamond.ui.theme.NotCurrentTabLinear
import com.milarel.modiresabzdiamond.util.customLog
import io.github.sellalor.calendar.CivilDate
import io.github.sellalor.calendar.PersianDate
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A composable lambda that draws a four-tab row inside RightToLeftLayout. It keeps its own tab
 * index, cursor flag and placeholder news, none of them shared with TabScreens, so changing tabs
 * here has no effect on the screen built below.
 */
val AppContent: @Composable () -> Unit =
    {
        Surface {
            // Remembered so the selection survives recomposition; each tab's onClick writes its
            // own position here, which recomposes the row with the new selected tab.
            val tabIndex = remember { mutableStateOf(0) }

            // Titles are matched to icons by position, so both lists must keep the same length and
            // order or icons[index] picks the wrong drawable or goes out of range.
            val tabs = listOf("فهرست", "پیشنهاد ما", "کتابخانه من", "اعلانات")

            val icons = listOf(
                ImageVector.vectorResource(id = R.drawable.footer_home),
                ImageVector.vectorResource(id = R.drawable.footer_verified),
                ImageVector.vectorResource(id = R.drawable.footer_book),
                ImageVector.vectorResource(id = R.drawable.footer_notification)
            )

            val cursorHasChanged = remember { mutableStateOf(false) }

            // Starts as FakeData's placeholder news; in this lambda it is only read for the log
            // line below.
            val lastNews = remember { mutableStateOf(FakeData().fakeNews) }

            RightToLeftLayout {
                TabRow(
                    selectedTabIndex = tabIndex.value,
                    modifier = Modifier.shadow(
                        elevation = 20.dp,
                        shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)
                    )
                ) {
                    tabs.forEachIndexed { index, title ->
                        // The notifications tab is shown without an icon while the cursor has changed
                        if (title == "اعلانات" && cursorHasChanged.value) {
                            customLog(
                                tag = "ExampleApp",
                                message = "TabScreens() lastNews.alias: ${lastNews.value.alias}"
                            )
                            // Same tab as the other branch but without the icon slot.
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

/**
 * Hosts the whole home UI for one ConnectionState. details and userProfile are only handed to
 * MembershipPopup. navigationCategory reaches onNavigationCategoryChange while tab 0 is shown.
 * retryAction is called by the generic error screen and after a successful token refresh.
 * onLogoutRequest backs the popup and the unauthorized error screens.
 */
@Composable
fun TabScreens(
    connectionState: ConnectionState,
    currentEpisodeUri: String,
    navController: NavHostController,
    navigationCategory: String,
    details: MembershipDetails?,
    userProfile: String,
    onLogoutRequest: () -> Unit,
    navigateToPlayer: (String) -> Unit,
    downloadFile: (fileUri: String, artistName: String) -> Unit,
    retryAction: () -> Unit,
    modifier: Modifier = Modifier
) {
    customLog(
        "MilaRelDiamondApp",
        "TabScreens Compostable executed! currentEpisodeUri: $currentEpisodeUri"
    )
    // Passed to MembershipPopup as the MutableState itself rather than its value, so the popup
    // gets write access to the flag that shows it.
    val showDialog =
        remember { mutableStateOf(false) }
    // Holds 0 to 3, matching positions in tabs. It uses remember, not rememberSaveable, so it goes
    // back to 0 when this composable is recreated.
    var tabIndex by remember { mutableStateOf(0) }
    // container is the app's container
    val container = MilaRelDiamondApplication.getInstance().container

    val tabs = listOf("فهرست", "پیشنهاد ما", "کتابخانه من", "اعلانات")
    // Indexed by tab position, like tabs, so the two lists must stay the same length and order.
    val icons = listOf(
        ImageVector.vectorResource(R.drawable.footer_home),
        ImageVector.vectorResource(R.drawable.footer_verified),
        ImageVector.vectorResource(R.drawable.footer_book),
        ImageVector.vectorResource(R.drawable.footer_notification),
    )
    // Set to true when tab 3 is clicked and when the Success effect starts. Nothing here sets it
    // back to false. NewsScreen2 reads it to decide whether to persist the cursor.
    val cursorHasChanged = remember { mutableStateOf(false) }
    // Starts as placeholder news until a response replaces it; the placeholder's alias is never
    // written as the cursor.
    val lastNews = remember { mutableStateOf(FakeData().fakeNews) }

    Scaffold(
        topBar = {
            CustomTopAppBar(
                navController,
                stringResource(R.string.app_name),
                needHamburger = false,
                needHomeButton = true,
                onActionButtonClick = {
                    showDialog.value = true
                }
            )
            if (showDialog.value) {
                // Drawn inside the topBar slot, so the popup is composed only while showDialog is
                // true.
                MembershipPopup(showDialog, onLogoutRequest, details, userProfile)
            }
        },

        bottomBar = {
            TabRow(
                selectedTabIndex = tabIndex,
                modifier = modifier
                    .shadow(
                        elevation = 20.dp,
                        shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)
                    )
            ) {
                // The selected tab gets the CurrentTabLinear background and a white icon, and the
                // others get NotCurrentTabLinear and LightBlueColor. Clicking position 3 also
                // raises cursorHasChanged, so the news screen may persist the cursor.
                tabs.forEachIndexed { index, title ->
                    Tab(
                        text = { Text(title, style = MaterialTheme.typography.labelSmall) },
                        icon = {
                            Icon(
                                imageVector = icons[index],
                                contentDescription = title,
                                tint = if (index == tabIndex) Color.White else LightBlueColor
                            )
                        },
                        selected = index == tabIndex,
                        onClick = {
                            tabIndex = index
                            if (index == 3) cursorHasChanged.value = true
                        },
                        modifier = if (index == tabIndex) Modifier
                            .background(CurrentTabLinear)
                        else Modifier.background(NotCurrentTabLinear)
                    )
                }
            }
        },

        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .padding(innerPadding)
            ) {

                // Each of the four states draws its own body: Loading an image, Success the tab
                // content, Error a retry screen, and Unauthorized a token refresh or a logout
                // screen.
                when (connectionState) {
                    is ConnectionState.Loading -> LoadingScreen(modifier.fillMaxSize())
                    is ConnectionState.Success -> {

                        // Read on every recomposition, but the effect below is keyed on Unit and
                        // so only uses the value it saw when it first ran.
                        val previousCursor = container.userCursor
                        customLog("MilaRelDiamondApp", "TabScreens() previousCursor: $previousCursor")
                        // A snapshot list, so adding items from the Retrofit callback recomposes
                        // NewsScreen2. On Android, Retrofit's enqueue runs its callbacks on the
                        // main thread. The list is remembered only while the Success branch stays
                        // composed.
                        val newsList = remember { mutableStateListOf<News>() }
                        // A plain local that is not remembered. It only carries the Call from the
                        // branch chosen below to the enqueue in the same effect run.
                        var response: Call<ResponseBody>? = null
                        // Runs once each time the Success branch enters composition. Going to
                        // Loading and back to Success runs it again, clearing the list and sending
                        // a fresh request.
                        LaunchedEffect(Unit) {
                            newsList.clear()
                            cursorHasChanged.value = true
                            customLog("MilaRelDiamondApp", "TabScreen LaunchedEffect()Begin")
                            // Cursor choice: no stored cursor, or one that isPDateToday rejects,
                            // sends an empty cursor. A stored cursor that isPDateToday accepts is
                            // sent unchanged.
                            if (previousCursor == "") {
                                // first launch, first load episodes
                                response = container.getNewsRequest("")
                            } else {
                                customLog("MilaRelDiamondApp", "TabScreen previousCursor != \"\"")
                                val isPDateToday = isPDateToday(previousCursor)
                                if (!isPDateToday) {
                                    customLog("MilaRelDiamondApp", "TabScreen isPera false")
                                    response = container.getNewsRequest("")
                                } else {
                                    customLog("MilaRelDiamondApp", "TabScreen isPera true")
                                    // today episode checking
                                    response = container.getNewsRequest(previousCursor)
                                }
                            }
                            customLog("MilaRelDiamondApp", "TabScreen LaunchedEffect call oldNews.enqueue")
                            // Asynchronous, so the effect returns at once and the list fills
                            // later. Every branch above assigns response, so the safe call only
                            // satisfies the nullable type.
                            response?.enqueue(object : Callback<ResponseBody> {
                                override fun onResponse(
                                    call: Call<ResponseBody>,
                                    responseReceived: Response<ResponseBody>
                                ) {
                                    customLog("MilaRelDiamondApp", "TabScreen oldNews onResponse()")
                                    // A missing body, which Retrofit gives for non-success
                                    // responses, returns early, leaving the list empty and
                                    // lastNews unchanged. string() reads the whole body in one go.
                                    val json: String = responseReceived.body()?.string() ?: return
                                    customLog("MilaRelDiamondApp", "TabScreen NewsScreen episodes json: $json")
                                    // A TypeToken keeps the generic element type that
                                    // List<News>::class would lose, so Gson builds News objects
                                    // rather than maps.
                                    val newsListType = object : TypeToken<List<News>>() {}.type
                                    // Gson can return null here, for example for empty JSON text,
                                    // and the next lines treat that case as an empty list.
                                    val receivedNews: List<News>? = Gson().fromJson(json, newsListType)
                                    // Clearing first replaces the items rather than appending to
                                    // them, so a second response does not duplicate entries.
                                    newsList.clear()
                                    newsList.addAll(receivedNews ?: emptyList())
                                    customLog("MilaRelDiamondApp", "TabScreen NewsScreen newsList loaded size: ${newsList.size}")
                                    // The first item becomes lastNews, and NewsScreen2 persists
                                    // its alias as the next cursor. An empty result leaves
                                    // lastNews as it was, which on a first load is the
                                    // placeholder, so nothing is persisted.
                                    if (newsList.isNotEmpty()) {
                                        lastNews.value = newsList.first()
                                    }
                                }

                                // Only logs. The list stays empty, so the news tab shows just its
                                // heading.
                                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                    customLog("MilaRelDiamondApp", "TabScreen NewsScreen request got failed")
                                    customLog("MilaRelDiamondApp", "TabScreen NewsScreen request.url: ${call.request().url}")
                                    customLog("MilaRelDiamondApp", "TabScreen NewsScreen error: ${t.message}")
                                }
                            })
                        }

                        // apply background between page and boxes
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                            modifier = Modifier
                                .fillMaxWidth()
                                .paint(
                                    painterResource(id = R.drawable.list_background),
                                    alignment = Alignment.TopCenter,
                                    contentScale = ContentScale.FillWidth
                                )
                        ) {

                            // put the content in the body
                            val allEpisodesRequested = remember { mutableStateOf(false) }
                            // Captured here because bookmarkIt needs a Context for its Toast, and
                            // CompositionLocals cannot be read inside the click lambdas.
                            val context = LocalContext.current
                            // Bound to this composition, so coroutines started by
                            // SearchQueryHandler and CategoryHandler are cancelled when it leaves.
                            val scope = rememberCoroutineScope()

                            when (tabIndex) {
                                0 -> {
                                    // the first tab is episodes screen
                                    LaunchedEffect(navigationCategory) {
                                        customLog(
                                            "MilaRelDiamondApp",
                                            "TabScreens LaunchedEffect navigationCategory: $navigationCategory"
                                        )
                                        onNavigationCategoryChange(navigationCategory)
                                    }
                                    connectionState.episodes.let { list ->
                                        EpisodeList(
                                            episodes = list,
                                            showSearchBar = true,
                                            currentEpisodeUri,
                                            navigateToPlayer,
                                            downloadFile,
                                            { uri -> bookmarkIt(context, uri) },
                                            SearchQueryHandler(connectionState, context, scope),
                                            CategoryHandler(scope),
                                            modifier = modifier
                                        )
                                    }
                                }
                                1 -> {
                                    // the second tab is highlights screen
                                    Box(
                                        modifier = Modifier
                                            .defaultMinSize(minHeight = 200.dp)
                                            .fillMaxWidth()
                                            .background(Color.White)
                                    ) {
                                        // Shows only the episodes that HighlightsScreen keeps
                                        // after filtering connectionState.episodes.
                                        HighlightsScreen(connectionState.episodes, currentEpisodeUri, navigateToPlayer, downloadFile, { uri -> bookmarkIt(context, uri) }, modifier = modifier)
                                    }
                                }
                                // The full episode list is only requested when the loaded list has
                                // no more than graphQlMaxItemsPerPage items.
                                2 -> {
                                    // the third tab is bookmarks screen
                                    if (connectionState.episodes.size <= graphQlMaxItemsPerPage) {
                                        LaunchedEffect(!allEpisodesRequested.value) {
                                            EpisodesViewModel.instance.getAllEpisodesForSearch()
                                            allEpisodesRequested.value = true
                                        }
                                    }
                                    Box(
                                        modifier = Modifier
                                            .defaultMinSize(minHeight = 200.dp)
                                            .fillMaxWidth()
                                            .background(Color.White)
                                    ) {
                                        // The bookmarks tab reads the view model's combined
                                        // bookmarked and downloaded list, not
                                        // connectionState.episodes.
                                        BookmarksScreen(
                                            EpisodesViewModel.instance.bookmarkedAndDownloadedEpisodes,
                                            currentEpisodeUri,
                                            navigateToPlayer = navigateToPlayer,
                                            downloadFile,
                                            { uri -> bookmarkIt(context, uri) },
                                            modifier = modifier
                                        )
                                    }
                                }
                                3 -> {
                                    Box(
                                        modifier = Modifier
                                            .defaultMinSize(minHeight = 200.dp)
                                            .fillMaxWidth()
                                            .background(Color.White)
                                    ) {
                                        // Gets the container so it can persist the cursor; the
                                        // list and lastNews are the ones the Success effect fills.
                                        NewsScreen2(newsList, cursorHasChanged.value, lastNews.value, container)
                                    }
                                }
                            }
                        }
                    }
                    is ConnectionState.Error -> ErrorScreen(retryAction, stringResource(R.string.loading_failed), modifier = modifier.fillMaxSize())
                    is ConnectionState.Unauthorized -> {
                        if (connectionState.errorCode == 401) {
                            // Called once per Unauthorized state, in an effect, the request off
                            // the main thread. On success the repository is rebuilt, episodes are
                            // refreshed and a retry is requested, and this branch draws nothing.
                            var refreshFailed by remember { mutableStateOf(false) }
                            // Keyed on the state object, so a new Unauthorized instance starts a
                            // new refresh and a recomposition with the same instance does not.
                            LaunchedEffect(connectionState) {
                                if (withContext(Dispatchers.IO) { container.requestForNewAccessToken() }) {
                                    container.initializeRepository()
                                    // tell repository to update episodes
                                    EpisodesViewModel.updateEpisodesRepository()
                                    retryAction()
                                } else refreshFailed = true
                            }
                            // Remembered, so once the refresh fails the error screen stays up, and
                            // its button calls onLogoutRequest rather than retrying.
                            if (refreshFailed) {
                                ErrorScreen(onLogoutRequest, stringResource(R.string.unauthorized_access), modifier = modifier.fillMaxSize())
                            }
                        } else {
                            // Any other unauthorized code skips the refresh and offers only
                            // logout.
                            ErrorScreen(onLogoutRequest, stringResource(R.string.unauthorized_access), modifier = modifier.fillMaxSize())
                        }
                    }
                }

            }
        }
    )
}

/**
 * Shows a 100dp loading image and asks the view model for all episodes when the loaded list has no
 * more than graphQlMaxItemsPerPage items. The effect is keyed on hasCheckedAllEpisodes, so the
 * request runs again only when the caller changes that flag. With more episodes it draws nothing.
 */
@Composable
private fun LoadAllEpisodesIfNecessary(
    success: ConnectionState.Success,
    hasCheckedAllEpisodes: Boolean,
    modifier: Modifier = Modifier
) {
    // Logs on every recomposition, not only when the request is made.
    customLog("MilaRelDiamondApp", "loadAllEpisodesIfNecessary()")
    if (success.episodes.size <= graphQlMaxItemsPerPage) {
        Image(
            painter = painterResource(id = R.drawable.loading_img),
            contentDescription = stringResource(R.string.loading),
            modifier = modifier.size(100.dp)
        )
        LaunchedEffect(hasCheckedAllEpisodes) {
            EpisodesViewModel.instance.getAllEpisodesForSearch()
            customLog("MilaRelDiamondApp", "loadAllEpisodesIfNecessary() getAllEpisodesForSearch()")
        }
    }
}

/**
 * toggleBookmarkOnItem returns the new bookmark state, which picks the added or removed Toast
 * message. Callers reach this from click lambdas, so the Toast is shown from the main thread.
 */
fun bookmarkIt(context: Context, uri: String) {
    val isBookmarked = EpisodesViewModel.instance.toggleBookmarkOnItem(uri)
    Toast.makeText(
        context,
        if (isBookmarked) "این عنوان به کتابخانه من اضافه شد" else "این عنوان از کتابخانه من حذف شد",
        Toast.LENGTH_SHORT
    ).show()
}

/**
 * An empty list shows a padded hint text instead of an empty list view. Otherwise it uses
 * EpisodeList without a search bar, and the search and category handlers are no-op lambdas.
 */
@Composable
fun BookmarksScreen(
    episodes: List<Episode>,
    currentEpisodeUri: String,
    navigateToPlayer: (String) -> Unit,
    downloadFile: (fileUri: String, artistName: String) -> Unit,
    onBookmark: (uri: String) -> Unit,
    modifier: Modifier = Modifier
) {
    if (episodes.isEmpty()) {
        Box(modifier = Modifier
            .padding(10.dp)) {
            Text("فهرست عنوان های منتخب شما و یا دانلود شده اینجا نمایش داده می\u200cشود", style = MaterialTheme.typography.titleMedium)
        }
    } else {
        EpisodeList(episodes, showSearchBar = false, currentEpisodeUri, navigateToPlayer, downloadFile, onBookmark, {}, {}, modifier = modifier)
    }
}

/**
 * News tab body. When cursorHasChanged is true, every recomposition persists lastNews.alias, unless
 * it is still the placeholder's because no response has arrived yet.
 */
@Composable
fun NewsScreen2(
    newsList: List<News>,
    cursorHasChanged: Boolean,
    lastNews: News,
    container: AppContainer
) {
    customLog("MilaRelDiamondApp", "NewsScreen2() newsList.size: ${newsList.size}")
    customLog("MilaRelDiamondApp", "NewsScreen2() lastNews.alias: ${lastNews.alias}")
    // Compares with the alias of a newly built FakeData placeholder, so this check works only
    // while FakeData gives the same alias each time. Before any response lastNews is the
    // placeholder and nothing is written; after a response whose first alias is X, X is written.
    if (cursorHasChanged && lastNews.alias != FakeData().fakeNews.alias) {
        // new cursor received
        container.persistNewsCursor(lastNews.alias)
    }
    Box(
        modifier = Modifier.padding(10.dp)
    ) {
        Column(
            modifier = Modifier
        ) {
            // The heading comes from FakeData's newsOne, not from the response, so it is the same
            // whatever the list holds.
            Text(FakeData().newsOne.body!!, modifier = Modifier.padding(bottom = 10.dp), style = MaterialTheme.typography.titleMedium)
            // Read here at composable level because the click lambda below cannot read a
            // CompositionLocal.
            val uriHandler = LocalUriHandler.current

            LazyColumn {
                // Items are keyed only by position, so replacing the list in the callback redraws
                // every row.
                itemsIndexed(newsList) { _, news ->
                    Row(
                        modifier = Modifier.clickable { news.url?.let { uriHandler.openUri(it) } }.padding(vertical = 8.dp)
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.rsico),
                            contentDescription = "",
                            tint = LightBlueColor,
                            modifier = Modifier
                                .size(15.dp)
                                .align(if ((news.body?.length ?: 0) < 10) Alignment.CenterVertically else Alignment.Top)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(news.body ?: "", style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }
}

/**
 * Uses the date fields of the value's own offset, with no conversion to another zone, and drops
 * the time of day. The Gregorian date goes to a Julian day number through CivilDate and then to
 * PersianDate. The result is unpadded year/month/day, so month 3 and day 5 print as "/3/5".
 */
fun getPersianDate(thisDate: OffsetDateTime): String {
    val gregorian = thisDate.toLocalDateTime()
    val persianDate = CivilDate(gregorian.year, gregorian.monthValue, gregorian.dayOfMonth).let { PersianDate(it.toJdn()) }
    return "${persianDate.year}/${persianDate.month}/${persianDate.dayOfMonth}"
}


/**
 * Draws one news item under the same FakeData heading as NewsScreen2. A null body draws only the
 * heading.
 */
@Composable
fun NewsScreen(
    news: News,
) {
    Box(
        modifier = Modifier.padding(10.dp)
    ) {
        Column(
            modifier = Modifier
        ) {
            Text(FakeData().newsOne.body!!, modifier = Modifier.padding(bottom = 10.dp), style = MaterialTheme.typography.titleMedium)
            news.body?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
        }
    }
}

/**
 * Keeps episodes whose keywords are non-null and contain the fixed highlight marker. The filtered
 * list is rebuilt on every recomposition and shown through EpisodeList without search, with no-op
 * search and category handlers.
 */
@Composable
fun HighlightsScreen(
    episodes: List<Episode>,
    currentEpisodeUri: String,
    navigateToPlayer: (String) -> Unit,
    downloadFile: (fileUri: String, artistName: String) -> Unit,
    onBookmark: (uri: String) -> Unit,
    modifier: Modifier = Modifier
) {
    val highlights = episodes
        .filter { it.keywords !== null && it.keywords.contains("برگزیده") }
        .toMutableList()

    EpisodeList(highlights, showSearchBar = false, currentEpisodeUri, navigateToPlayer, downloadFile, onBookmark, {}, {}, modifier = modifier)
}

/**
 * The caller's modifier comes first and the 200dp size is applied after it.
 */
@Composable
fun LoadingScreen(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(id = R.drawable.loading_img),
        contentDescription = stringResource(R.string.loading),
        modifier = modifier.size(200.dp)
    )
}

/**
 * Shows a centred image, a message and a button. The button runs whatever action the caller
 * passes: retryAction for load errors and onLogoutRequest for authorization errors.
 */
@Composable
fun ErrorScreen(retryAction: () -> Unit, message: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(id = R.drawable.ic_connection_error), contentDescription = "")
        Text(text = message, modifier = Modifier.padding(16.dp), style = MaterialTheme.typography.displayLarge)
        Button(onClick = retryAction) {
            Text("")
        }
    }
}

/**
 * Renders NewsScreen with FakeData's newsOne inside the app theme for the preview pane.
 */
@Preview
@Composable
fun NewsScreenPreview() {
    MilaRelDiamondTheme(false) {
        NewsScreen(FakeData().newsOne)
    }
}

/**
 * Renders an empty tab row with index 0 selected inside the app theme.
 */
@Preview
@Composable
fun TabRowPreview() {
    MilaRelDiamondTheme(false) {
        TabRow(selectedTabIndex = 0) {

        }
    }
}
