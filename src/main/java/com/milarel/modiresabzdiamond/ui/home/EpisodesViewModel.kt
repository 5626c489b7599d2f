/*
 * Holds the episode catalogue for the home screens as Compose snapshot state. Pages fetched from
 * the repository are stored by skip offset in mapOfEpisodeLists, merged into allEpisodesList, and
 * the result is published through connectionState. bookmarkedAndDownloadedEpisodes holds the
 * bookmarked or downloaded entries. It is passed to every repository fetch, changed by the toggle
 * and update methods, and saved as JSON through the application container by
 * populateListOfAllEpisodes, toggleBookmarkOnItem, updateItemV3 and updateItemV4. The update
 * methods match an episode to a download by comparing its mediaAsset, with the base url added when
 * needed, against the download request uri. They replace list elements with copies so observers
 * see the change. The companion's Factory creates the single instance, and it must run before the
 * companion functions use instance.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadIndex
import com.milarel.modiresabzdiamond.MilaRelDiamondApplication
import com.milarel.modiresabzdiamond.data.Episode
import com.milarel.modiresabzdiamond.data.EpisodesRepository
import com.milarel.modiresabzdiamond.data.MyDownload
import com.milarel.modiresabzdiamond.data.cmsBaseUrl
import com.milarel.modiresabzdiamond.util.customLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.IOException

/**
 * Page size and skip step: pages are keyed by skip offsets 0, 100, 200 and so on.
 */
const val graphQlMaxItemsPerPage = 100

/**
 * Number of pages the search fetch tries to load. With 100 per page, search covers at most 300
 * episodes.
 */
const val estimatedMaxPageNumber = 3

class EpisodesViewModel(private val downloadIndex: DownloadIndex) : ViewModel() {
    /**
     * Set by the Factory right after construction and replaced by updateEpisodesRepository after a
     * token refresh. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var episodesRepository: EpisodesRepository
    /**
     * Starts as Loading. Only populateListOfAllEpisodes, the IOException branch of getEpisodes and
     * resetConnectionState assign it.
     */
    var connectionState: ConnectionState by mutableStateOf(ConnectionState.Loading)
        private set

    /**
     * The last page loaded by getEpisodes. populateListOfAllEpisodes checks whether it is empty to
     * choose between an error state and Success. The search fetch never updates it.
     */
    private var latestEpisodesList = mutableStateListOf<Episode>()
    /**
     * Keyed by skip offset. The page at key 0 is the same list object that toggleBookmarkOnItem,
     * updateItemV3 and updateItemV4 edit in place.
     */
    var mapOfEpisodeLists = mutableMapOf<Int, SnapshotStateList<Episode>>()
    /**
     * populateListOfAllEpisodes replaces this with a new list on each merge, so code holding an
     * older reference does not see later merges. Success always carries the current one.
     */
    var allEpisodesList = mutableStateListOf<Episode>()
    /**
     * Replaced in the Factory by the list decoded from the saved JSON.
     */
    var bookmarkedAndDownloadedEpisodes = mutableStateListOf<Episode>()


    /**
     * Puts the state back to Loading without touching the stored pages or lists.
     */
    fun resetConnectionState(){
        connectionState = ConnectionState.Loading
    }

    /**
     * Returns true only when at least three non-empty pages are stored and the state is neither
     * Error nor Unauthorized with the repository's last code. Pages already stored are skipped, so
     * repeated searches fetch only the missing ones.
     */
    suspend fun getAllEpisodesForSearch(): Boolean {
        try {
            //fetch at most 3 pages, 100 episodes per page
            // Skip offsets run 0, 100 and 200, i.e. (3 - 1) * 100 = 200 for the last page.
            val maxSkipToFetch = (estimatedMaxPageNumber - 1) * graphQlMaxItemsPerPage
            for (skip in 0..maxSkipToFetch step graphQlMaxItemsPerPage){
                // Only a stored page that has items is skipped. An empty stored page, for example
                // one saved by getEpisodes, is fetched again.
                if (mapOfEpisodeLists[skip]?.isNotEmpty() == true){
                    customLog("MilaRelDiamondApp", "EpisodesViewModel: getAllEpisodesForSearch() page # ${skip / graphQlMaxItemsPerPage + 1} already has ${mapOfEpisodeLists[skip]!!.size} items")
                    continue
                }
                // toList passes a snapshot copy of the bookmark and download list, so later
                // changes to the state list do not reach the call already in progress.
                var episodeList = episodesRepository.getEpisodes(
                    downloadIndex,
                    bookmarkedAndDownloadedEpisodes.toList(),
                    skip
                ).toMutableStateList()
                // An empty result with code 401 leads to one token refresh and one retry. The
                // container rebuilds its repository, and updateEpisodesRepository points this
                // instance at the new one. Without that step the retry would still use the old
                // repository object.
                if (episodeList.isEmpty() && episodesRepository.lastErrorCode == 401) {
                    val application = MilaRelDiamondApplication.context as MilaRelDiamondApplication
                    val isTokenRefreshed = application.container.requestForNewAccessToken()
                    if (isTokenRefreshed) {
                        //in the case when access token is refreshed we create the repository again
                        application.container.initializeRepository()
                        updateEpisodesRepository()
                        episodeList = episodesRepository.getEpisodes(
                            downloadIndex,
                            bookmarkedAndDownloadedEpisodes.toList(),
                            skip
                        ).toMutableStateList()
                    }
                }
                // Empty pages are not stored, so the size check in the return value counts only
                // pages that have items. Example: if the third page comes back empty, the size is
                // 2, which is less than 3, and the function returns false.
                if (episodeList.isNotEmpty()) {
                    mapOfEpisodeLists[skip] = episodeList
                    customLog("MilaRelDiamondApp", "EpisodesViewModel: getAllEpisodesForSearch() fetched page # ${skip / graphQlMaxItemsPerPage + 1} with ${episodeList.size} items")
                }
            }
        } catch (e: IOException) {
            // An IOException ends the loop. Pages stored before it are kept and still merged
            // below.
            customLog("MilaRelDiamondApp", "EpisodesViewModel: getAllEpisodesForSearch() IOException: ${e.message}")
        }

        // The merge runs even after a failure. latestEpisodesList is not changed here, so the
        // resulting state still depends on the last page loaded by getEpisodes.
        populateListOfAllEpisodes(episodesRepository.lastErrorCode)
        return (mapOfEpisodeLists.size >= estimatedMaxPageNumber && connectionState != ConnectionState.Error && connectionState != ConnectionState.Unauthorized(
            episodesRepository.lastErrorCode
        ))

    }

    /**
     * Launches in viewModelScope and returns at once. Results arrive only through connectionState
     * and the lists.
     */
    fun getEpisodes(skip: Int = 0){
        viewModelScope.launch {
            try {
                latestEpisodesList = episodesRepository.getEpisodes(
                    downloadIndex,
                    bookmarkedAndDownloadedEpisodes.toList(),
                    skip
                ).toMutableStateList()
                // Stored even when empty. An empty page under this key then counts in
                // mapOfEpisodeLists.size and is fetched again by search.
                mapOfEpisodeLists[skip] = latestEpisodesList
                populateListOfAllEpisodes(episodesRepository.lastErrorCode)
                // A positive code is only logged here. populateListOfAllEpisodes has already
                // turned it into the state.
                if (episodesRepository.lastErrorCode > 0) {
                    customLog("MilaRelDiamondApp", "EpisodesViewModel: getEpisodes() returned error code: ${episodesRepository.lastErrorCode}")
                } else {
                    customLog("MilaRelDiamondApp", "EpisodesViewModel: getEpisodes() executed")
                }
            } catch (e: IOException) {
                customLog("MilaRelDiamondApp", "EpisodesViewModel: IOException: ${e.message}")
                // Sets Error directly, without merging, so the lists keep their previous contents.
                connectionState = ConnectionState.Error
            }
        }

    }

    /**
     * Rebuilds allEpisodesList, applies download states, saves the bookmark and download list,
     * then sets connectionState. The pages must be merged first, because updateItemV2 can update
     * only episodes it finds in allEpisodesList.
     */
    private fun populateListOfAllEpisodes(lastErrorCode: Int)
    {
        allEpisodesList = mutableStateListOf()
        val numberOfPagesFetched = mapOfEpisodeLists.size
        customLog("MilaRelDiamondApp", "populateListOfAllEpisodes() numberOfPagesFetched=${numberOfPagesFetched}")
        // Every stored page is merged in skip order, also when a page between them is missing.
        for (skip in mapOfEpisodeLists.keys.sorted()) {
            val episodes = mapOfEpisodeLists[skip].also {
                it?.let { episodes -> allEpisodesList.addAll(episodes.toList()) }
            }
            customLog("MilaRelDiamondApp", "populateListOfAllEpisodes() numberOfItems at page # ${skip / graphQlMaxItemsPerPage + 1} is ${episodes?.size}")
        }

        val context = MilaRelDiamondApplication.context as MilaRelDiamondApplication

        // retrieve downloaded items from the old version
        for (downloadMedia in MyDownload.getDownloadedItems()) {
            // Entries from MyDownload whose url has a record in downloadIndex get that record's
            // state applied. Entries without one are skipped.
            val download = downloadIndex.getDownload(downloadMedia.url)
            if(download!=null){
                updateItemV2(download)
                customLog("MilaRelDiamondApp", "populateListOfAllEpisodes() old downloads: ${download.request.uri} ")
            }
        }

        //Current ongoing downloads come from the download manager.
        val currentDownloads = context.container.downloadManager.currentDownloads
        // Applied after the downloadIndex entries, so for a uri that appears in both, the download
        // manager's current state is the one kept.
        for (i in currentDownloads.indices) {
            val download = currentDownloads[i]
            updateItemV2(download)
            customLog("MilaRelDiamondApp", "populateListOfAllEpisodes() current downloads: ${currentDownloads[i].request.uri} state: ${currentDownloads[i].state}")
        }

        // Saved after the state updates, so the stored JSON includes the states just applied.
        context.container.persistDownloadAndBookmarkList(
            persistedDownloadedItems = Json.encodeToString(bookmarkedAndDownloadedEpisodes.toList())
        );

        // An empty latest page is a failure only when the fetch failed or nothing is loaded at all;
        // an empty page at the end of the list, or a search-only fetch, keeps the loaded pages.
        connectionState = if (latestEpisodesList.isEmpty() && (lastErrorCode != 0 || allEpisodesList.isEmpty())) {
            // Example: an empty latest page with code 500 gives Error, and with code 401 gives
            // Unauthorized(401). An empty latest page with code 0 and 200 merged episodes gives
            // Success with those episodes.
            if (lastErrorCode == 401)
                ConnectionState.Unauthorized(lastErrorCode)
            else ConnectionState.Error
        } else ConnectionState.Success(allEpisodesList)
    }

    /**
     * Returns true only when the item is now bookmarked. It returns false when the bookmark is
     * removed or when the uri is not in allEpisodesList.
     */
    fun toggleBookmarkOnItem(uri: String): Boolean {
        var isBookmarked = false
        customLog("MilaRelDiamondApp", "toggleBookmarkOnItem(): uri:$uri")


        // Matches by uri, and only the first match is changed.
        val itemInAllEpisodesList = allEpisodesList.find { it.uri == uri }

        if( itemInAllEpisodesList!=null){
            customLog("MilaRelDiamondApp", "toggleBookmarkOnItem(): item found! title:${itemInAllEpisodesList.title}")

            val indexOfItemInAllEpisodesList = allEpisodesList.indexOf(itemInAllEpisodesList)
            customLog("MilaRelDiamondApp", "toggleBookmarkOnItem(): index of this item in allEpisodesList is: $indexOfItemInAllEpisodesList")

            // The element is replaced with a copy at the same index instead of being mutated. The
            // snapshot list records the change, and the item keeps its position.
            val item =  itemInAllEpisodesList.copy(isBookmarked = !itemInAllEpisodesList.isBookmarked)

            allEpisodesList.removeAt(indexOfItemInAllEpisodesList)
            allEpisodesList.add(indexOfItemInAllEpisodesList, item)


            // Only the page at skip 0 is updated in place. Later pages keep their stored copies.
            val firstPageOfItemsInAllEpisodesList = (mapOfEpisodeLists[0]);

            val itemInFirstPageOfAllEpisodesList = firstPageOfItemsInAllEpisodesList?.find { it.uri == uri }

            if( firstPageOfItemsInAllEpisodesList!=null && itemInFirstPageOfAllEpisodesList!=null ){

                val indexOfItemInFirstPageOfAllEpisodesList = firstPageOfItemsInAllEpisodesList.indexOf(itemInFirstPageOfAllEpisodesList)
                firstPageOfItemsInAllEpisodesList.removeAt(indexOfItemInFirstPageOfAllEpisodesList)
                firstPageOfItemsInAllEpisodesList.add(indexOfItemInFirstPageOfAllEpisodesList, item)

            }

            // An existing entry is removed, or replaced by the updated copy while the item is
            // bookmarked or downloaded; otherwise the updated copy is added.
            val itemInBookmarkedAndDownloadedEpisodes = bookmarkedAndDownloadedEpisodes.find { it.uri == uri }

            if( itemInBookmarkedAndDownloadedEpisodes!=null ){
                val indexOfItem = bookmarkedAndDownloadedEpisodes.indexOf(itemInBookmarkedAndDownloadedEpisodes);
                // Example: unbookmarking an entry whose downloadState is STATE_STOPPED removes it,
                // while an entry in any other download state stays, with its bookmark flag
                // updated.
                if (item.isBookmarked || item.downloadState !in listOf(Download.STATE_STOPPED, Download.STATE_REMOVING))
                    bookmarkedAndDownloadedEpisodes[indexOfItem] = item
                else bookmarkedAndDownloadedEpisodes.removeAt(indexOfItem)
            }else{
                bookmarkedAndDownloadedEpisodes.add(item)
            }
            isBookmarked = item.isBookmarked

            val context = MilaRelDiamondApplication.context as MilaRelDiamondApplication
            // Saved after every toggle that found the uri. A uri that is not found changes nothing
            // and saves nothing.
            context.container.persistDownloadAndBookmarkList(persistedDownloadedItems = Json.encodeToString(bookmarkedAndDownloadedEpisodes.toList()));
            customLog("MilaRelDiamondApp", "toggleBookmarkOnItem(): item with uri:$uri isBookmarked:$isBookmarked ")


        }

            return isBookmarked

    }

    /**
     * Applies download.state to the matching episode in allEpisodesList. The old entry is removed
     * from bookmarkedAndDownloadedEpisodes, and the new copy is added at the end whatever the
     * state. It does not save and does not touch the stored pages, because
     * populateListOfAllEpisodes saves after calling it.
     */
    fun updateItemV2(download: Download) {

        customLog("MilaRelDiamondApp", "updateItemV2(): download.request.uri:${download.request.uri}")

            // Passing false means mediaAsset only gets cmsBaseUrl added when it does not start
            // with "http"; http is not rewritten to https. Example: "media/a.mp3" becomes
            // cmsBaseUrl + "media/a.mp3" before it is compared with the request uri string.
            val itemInAllEpisodesList = allEpisodesList.find { ensureUrlStartsWithHttpOrHttps(it.mediaAsset, false).equals(download.request.uri.toString()) }

            if( itemInAllEpisodesList!=null){

                customLog("MilaRelDiamondApp", "updateItemV2(): item found! mediaAsset:${itemInAllEpisodesList.mediaAsset}")

                val indexOfItemInAllEpisodesList = allEpisodesList.indexOf(itemInAllEpisodesList)
                customLog("MilaRelDiamondApp", "updateItemV2(): index of this item in allEpisodesList is: $indexOfItemInAllEpisodesList")

                val newItem =  itemInAllEpisodesList.copy(downloadState = download.state )

                allEpisodesList.removeAt(indexOfItemInAllEpisodesList)
                allEpisodesList.add(indexOfItemInAllEpisodesList, newItem)


                val itemInBookmarkedAndDownloadedEpisodes = bookmarkedAndDownloadedEpisodes.find { ensureUrlStartsWithHttpOrHttps(it.mediaAsset, false).equals(download.request.uri.toString()) }
                val indexOfItem = if(itemInBookmarkedAndDownloadedEpisodes!=null){  bookmarkedAndDownloadedEpisodes.indexOf(itemInBookmarkedAndDownloadedEpisodes); } else -1
                customLog("MilaRelDiamondApp", "updateItemV2(): index of this item in bookmarkedAndDownloadedEpisodes is: $indexOfItem")
                if( indexOfItem>-1 && itemInBookmarkedAndDownloadedEpisodes!=null ) {
                    // Removing and then appending moves the entry to the end of the list instead
                    // of keeping its position.
                    bookmarkedAndDownloadedEpisodes.remove(itemInBookmarkedAndDownloadedEpisodes)
                }

                bookmarkedAndDownloadedEpisodes.add(newItem)

            }

    }


    /**
     * Applies download.state to allEpisodesList and to page 0, and flips list membership. A uri
     * that is missing from bookmarkedAndDownloadedEpisodes is added unless the state is
     * STATE_REMOVING. A uri that is already present is removed, whatever the new state. The list
     * is saved afterwards.
     */
    fun updateItemV3(download: Download) {

        customLog("MilaRelDiamondApp", "updateItemV2(state: ${download.state}) download.request.uri:${download.request.uri}")

        val itemInAllEpisodesList = allEpisodesList.find { ensureUrlStartsWithHttpOrHttps(it.mediaAsset, false).equals(download.request.uri.toString()) }

        if( itemInAllEpisodesList!=null){

            customLog("MilaRelDiamondApp", "updateItemV2(): item found! mediaAsset:${itemInAllEpisodesList.mediaAsset}")

            val indexOfItemInAllEpisodesList = allEpisodesList.indexOf(itemInAllEpisodesList)
            customLog("MilaRelDiamondApp", "updateItemV2(): index of this item in allEpisodesList is: $indexOfItemInAllEpisodesList")

            val newItem =  itemInAllEpisodesList.copy(downloadState = download.state )

            allEpisodesList.removeAt(indexOfItemInAllEpisodesList)
            allEpisodesList.add(indexOfItemInAllEpisodesList, newItem)

            val firstPageOfItemsInAllEpisodesList = (mapOfEpisodeLists[0]);

            val itemInFirstPageOfAllEpisodesList = firstPageOfItemsInAllEpisodesList?.find { ensureUrlStartsWithHttpOrHttps(it.mediaAsset, false).equals(download.request.uri.toString()) }

            if( firstPageOfItemsInAllEpisodesList!=null && itemInFirstPageOfAllEpisodesList!=null ){

                val indexOfItemInFirstPageOfAllEpisodesList = firstPageOfItemsInAllEpisodesList.indexOf(itemInFirstPageOfAllEpisodesList)
                firstPageOfItemsInAllEpisodesList.removeAt(indexOfItemInFirstPageOfAllEpisodesList)
                firstPageOfItemsInAllEpisodesList.add(indexOfItemInFirstPageOfAllEpisodesList, newItem)

            }

            val itemInBookmarkedAndDownloadedEpisodes = bookmarkedAndDownloadedEpisodes.find { ensureUrlStartsWithHttpOrHttps(it.mediaAsset, false).equals(download.request.uri.toString()) }

            // Example: the first call for a uri with STATE_COMPLETED adds it, and a second call
            // for the same uri removes it.
            if( itemInBookmarkedAndDownloadedEpisodes==null ){
                if( download.state!=Download.STATE_REMOVING ) {
                    bookmarkedAndDownloadedEpisodes.add(newItem)
                }
            }else{

                val indexOfItem = bookmarkedAndDownloadedEpisodes.indexOf(itemInBookmarkedAndDownloadedEpisodes);
                customLog("MilaRelDiamondApp", "updateItemV2(): index of this item in bookmarkedAndDownloadedEpisodes is: $indexOfItem")
                bookmarkedAndDownloadedEpisodes.removeAt(indexOfItem)

            }

            val context = MilaRelDiamondApplication.context as MilaRelDiamondApplication
            context.container.persistDownloadAndBookmarkList(persistedDownloadedItems = Json.encodeToString(bookmarkedAndDownloadedEpisodes.toList()));

        }

    }

    /**
     * Same steps as updateItemV3. It also logs whether the call added the entry: isDownloaded is
     * true only on the add path.
     */
    fun updateItemV4(download: Download) {

        customLog("MilaRelDiamondApp", "updateItemV4(state: ${download.state}) download.request.uri:${download.request.uri}")
        var isDownloaded = false;

        val itemInAllEpisodesList = allEpisodesList.find { ensureUrlStartsWithHttpOrHttps(it.mediaAsset, false).equals(download.request.uri.toString()) }

        if( itemInAllEpisodesList!=null){

            customLog("MilaRelDiamondApp", "updateItemV4(): item found! mediaAsset:${itemInAllEpisodesList.mediaAsset}")

            val indexOfItemInAllEpisodesList = allEpisodesList.indexOf(itemInAllEpisodesList)
            customLog("MilaRelDiamondApp", "updateItemV4(): index of this item in allEpisodesList is: $indexOfItemInAllEpisodesList")

            val newItem =  itemInAllEpisodesList.copy(downloadState = download.state )

            allEpisodesList.removeAt(indexOfItemInAllEpisodesList)
            allEpisodesList.add(indexOfItemInAllEpisodesList, newItem)

            val firstPageOfItemsInAllEpisodesList = (mapOfEpisodeLists[0]);

            val itemInFirstPageOfAllEpisodesList = firstPageOfItemsInAllEpisodesList?.find { ensureUrlStartsWithHttpOrHttps(it.mediaAsset, false).equals(download.request.uri.toString()) }

            if( firstPageOfItemsInAllEpisodesList!=null && itemInFirstPageOfAllEpisodesList!=null ){

                val indexOfItemInFirstPageOfAllEpisodesList = firstPageOfItemsInAllEpisodesList.indexOf(itemInFirstPageOfAllEpisodesList)
                firstPageOfItemsInAllEpisodesList.removeAt(indexOfItemInFirstPageOfAllEpisodesList)
                firstPageOfItemsInAllEpisodesList.add(indexOfItemInFirstPageOfAllEpisodesList, newItem)

            }

            val itemInBookmarkedAndDownloadedEpisodes = bookmarkedAndDownloadedEpisodes.find { ensureUrlStartsWithHttpOrHttps(it.mediaAsset, false).equals(download.request.uri.toString()) }

            // Membership flips here as in updateItemV3. STATE_REMOVING never adds an entry.
            if( itemInBookmarkedAndDownloadedEpisodes==null ){
                if( download.state!=Download.STATE_REMOVING ) {
                    bookmarkedAndDownloadedEpisodes.add(newItem)
                    isDownloaded = true
                    customLog("MilaRelDiamondApp", "updateItemV4(): bookmarkedAndDownloadedEpisodes.add(newItem)")
                }
            }else{

                val indexOfItem = bookmarkedAndDownloadedEpisodes.indexOf(itemInBookmarkedAndDownloadedEpisodes);
                bookmarkedAndDownloadedEpisodes.removeAt(indexOfItem)
                customLog("MilaRelDiamondApp", "updateItemV4(): index of this item in bookmarkedAndDownloadedEpisodes is: $indexOfItem")

            }

            val context = MilaRelDiamondApplication.context as MilaRelDiamondApplication
            // Saved only when the uri matched an episode. An unmatched download changes nothing.
            context.container.persistDownloadAndBookmarkList(persistedDownloadedItems = Json.encodeToString(bookmarkedAndDownloadedEpisodes.toList()));
            customLog("MilaRelDiamondApp", "updateItemV4(): item with download.request.uri:${download.request.uri} isDownloaded:$isDownloaded ")
        }

    }

    companion object {
        /**
         * Kept in the companion, so every collector shares the same query and category filters
         * whichever instance is active.
         */
        private val _queryFilter = MutableStateFlow("")
        val queryFilter = _queryFilter.asStateFlow()
        private val _categoryFilter = MutableStateFlow("")
        val categoryFilter = _categoryFilter.asStateFlow()
        /**
         * Assigned by the Factory. Companion functions that read it before the Factory runs throw
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: EpisodesViewModel
        var initialized=false;

        /**
         * The repository is initialized in the container before the instance is built, so the
         * episodesRepository assigned next is the fresh one. The saved bookmark and download list
         * is then restored into the new instance.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {

            initializer {
                customLog("MilaRelDiamondApp", "initializing the Factory...")
                val application = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as MilaRelDiamondApplication)
                application.container.initializeRepository()
                initialized = true
                instance = EpisodesViewModel(application.container.downloadManager.downloadIndex)
                instance.episodesRepository = application.container.episodesRepository

                //retrieve persisted bookmarked episodes
                instance.bookmarkedAndDownloadedEpisodes = Json.decodeFromString<MutableList<Episode>>(application.container.downloadedEpisodesListJson).toMutableStateList()

                instance

            }

        }

        /**
         * Reads the repository again from the container. It must run after initializeRepository,
         * or the instance keeps the repository it had before.
         */
        fun updateEpisodesRepository(){
            val application = (MilaRelDiamondApplication.context as MilaRelDiamondApplication)
            instance.episodesRepository= application.container.episodesRepository
        }

        /**
         * Non-empty text suspends until the search fetch finishes, and only then publishes the
         * query, so collectors see the new query with the pages already loaded. Empty text only
         * sets the filter.
         */
        suspend fun onSearchTextChange(text: String) {
            if(text.count() > 0){
                instance.getAllEpisodesForSearch()
            }
            _queryFilter.value = text
        }

        suspend fun onCategoryChange(text: String) {
            customLog("MilaRelDiamondApp", "onCategoryChange() category:${text}")
            _categoryFilter.value = text
        }

        /**
         * check for existence of url and add base url if not exist
         */
        fun ensureUrlStartsWithHttpOrHttps(urlToCheck: String?, checkHTTPS: Boolean): String {
            // checkHTTPS true also rewrites http to https, while false accepts any url that starts
            // with "http".
            return if (checkHTTPS) ensureUrlStartsWithHttps(urlToCheck) else ensureUrlStartsWithHTTP(
                urlToCheck
            )
        }

        private fun ensureUrlStartsWithHTTP(urlToCheck: String?): String {
            // A null url throws NullPointerException here.
            var url = urlToCheck!!
            // Both "http" and "https" urls pass unchanged. Anything else gets cmsBaseUrl added in
            // front, for example "media/x" becomes cmsBaseUrl + "media/x".
            if (!url.startsWith("http")) url = cmsBaseUrl + url
            return url
        }

        fun ensureUrlStartsWithHttps(urlToCheck: String?): String {
            var url = urlToCheck!!
            if (url.startsWith("http:")) {
                url = url.replace("http:", "https:")
            } else if (!url.startsWith("https:")) {
                url = cmsBaseUrl + url
            }
            return url
        }
    }
}
