/*
 * Holds the home screen's list repository and turns add-list requests into background jobs whose
 * progress the screen observes through the repository's status. addList launches on the IO
 * dispatcher in viewModelScope, which is cancelled when the view model is cleared. loadLink only
 * screens out blank URLs before calling addList.
 */
package viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.config.StatusData
import app.database.list.CreateListCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import welrivia.tv.database.ListRepository

/**
 * The main screen's view model (activity-scoped: MainActivity, HomeFragment and the add-list sheet
 * share it): the saved lists, the add-list job and its status.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {
    val repository = ListRepository(application)

    fun getStatus(): LiveData<StatusData?> = repository.status

    /**
     * Downloads, parses and stores the playlist at [url]; [name] may be blank. The job runs on
     * Dispatchers.IO (its Room calls and parsing block) and reports through [getStatus].
     */
    fun addList(name: String, url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            CreateListCoroutine(repository, url, name).invokeSuspend()
        }
    }

    /**
     * Adds the list of an incoming link. A start without a link hands over a blank url: no list is
     * added then, and a link without a name is added under the playlist's own.
     */
    fun loadLink(name: String, url: String) {
        // isBlank also rejects whitespace-only input, so a URL of "  " returns without starting a
        // job.
        if (url.isBlank()) return
        addList(name, url)
    }
}
