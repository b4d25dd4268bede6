/*
 * Backs the items screen. The chosen list drives a filtered item query, and a forced load
 * downloads the list's file again and replaces its stored groups and items. list and filterText
 * feed nested switchMaps, so setting either one swaps the observed DAO query. load and refresh
 * share refreshJob and refreshVisible: a forced load hides the refresh button, lets only one
 * refresh run at a time, and shows the button again when the refresh returns. Progress and errors
 * go out through the repository's status.
 */
package viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.config.ListSource
import app.config.StatusData
import app.config.StatusFactory
import app.database.toEntries
import app.download.DownloadResult
import app.download.downloadFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import welrivia.tv.R
import welrivia.tv.database.ListRepository
import welrivia.tv.database.entities.ItemEntity
import welrivia.tv.database.entities.ListEntity

/**
 * The items screen's view model (activity-scoped: ItemsActivity and its ItemsFragment pages share
 * it): the open list, its items under the current filter, the refresh job and its status.
 */
class ItemsViewModel(application: Application) : AndroidViewModel(application) {
    val repository = ListRepository(application)
    val list = MutableLiveData<ListEntity>()
    val status: LiveData<StatusData?> = repository.status

    private val refreshVisible = MutableLiveData(false)
    /**
     * The screen gets a read-only view, so only load can change the button's visibility.
     */
    val fabVisible: LiveData<Boolean> = refreshVisible

    private val filterText = MutableLiveData("")
    private var refreshJob: Job? = null

    /**
     * The items of [list]: all of them (by title) for an empty filter, else those whose title or
     * group title contains the filter text.
     */
    val items: LiveData<List<ItemEntity>> = list.switchMap { entity ->
        filterText.switchMap { text ->
            if (text.isEmpty()) repository.itemDao.observeByListId(entity.id)
            else repository.itemDao.searchByTitleOrGroup(entity.id, text)
        }
    }

    /**
     * Set by the group tabs (a group title, "" for all) and by the search box.
     */
    fun filter(text: String) {
        filterText.value = text
    }

    /**
     * The stored items are shown as they are; [force] downloads the list again and replaces its
     * groups and items. The refresh button is hidden while that runs.
     */
    fun load(force: Boolean = false) {
        // Without a chosen list nothing happens, even when the load is forced.
        val entity = list.value ?: return
        // An unforced load only reveals the button; the items themselves come from the items
        // query.
        if (!force) {
            refreshVisible.value = true
            return
        }
        // A second forced load while one is running returns at once and leaves the button hidden.
        if (refreshJob?.isActive == true) return
        refreshVisible.value = false
        // setValue must run on the main thread, which viewModelScope's dispatcher provides; only
        // the parsing and storing below move to IO.
        refreshJob = viewModelScope.launch {
            refresh(entity)
            refreshVisible.value = true
        }
    }

    fun reload() = load(true)

    private suspend fun refresh(entity: ListEntity) {
        val resources = getApplication<Application>().resources
        val messageFactory = StatusFactory(resources)
        repository.status.value = messageFactory.createLockScreenStatus(resources.getString(R.string.saving_list))
        val source = ListSource(getApplication(), entity.url)
        // Only the first value of the download flow is awaited. It is either Failure, whose
        // message becomes the error status, or Success.
        when (val result = downloadFile(source.file(), entity.url).first()) {
            is DownloadResult.Failure -> {
                repository.status.value = messageFactory.createErrorStatus(result.message)
            }
            DownloadResult.Success -> {
                val stored = withContext(Dispatchers.IO) {
                    val entries = source.parse().toEntries()
                    // An empty parse keeps the old groups and items and ends in the list_empty
                    // error status.
                    if (entries.isNotEmpty()) {
                        // Groups are replaced before items, both under the same list id.
                        repository.groupTitleDao.replaceAll(entity.id, repository.toGroupEntities(entries, entity.id))
                        repository.itemDao.replaceAll(entity.id, repository.assignListId(entries, entity.id))
                    }
                    entries.isNotEmpty()
                }
                repository.status.value = if (stored) {
                    messageFactory.createReadyStatus(entity.name)
                } else {
                    messageFactory.createErrorStatus(resources.getString(R.string.list_empty))
                }
            }
        }
    }
}
