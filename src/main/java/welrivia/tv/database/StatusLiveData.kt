/*
 * Gives status observers values only on the main thread, where LiveData's own setValue must run,
 * while letting callers on any thread set a value.
 */
package welrivia.tv.database

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.config.StatusData

/**
 * ListRepository.status: a status that may be set from any thread. Set on the main thread it is set
 * at once; set from another thread (the add-list job runs on Dispatchers.IO, where its Room calls
 * and its parsing belong) it is handed to the main thread, each value in turn, where postValue
 * would keep only the last one.
 */
class StatusLiveData : MutableLiveData<StatusData?>(null) {
    /**
     * Bound to the main looper once, at construction, so posts from every thread go to one queue
     * and run in the order they were posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun setValue(value: StatusData?) {
        // Compares loopers rather than threads; a thread with no looper gets null here and takes
        // the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value)
        } else {
            mainHandler.post { super.setValue(value) }
        }
    }
}
