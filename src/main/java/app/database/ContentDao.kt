package app.database

import androidx.lifecycle.LiveData
import app.model.ListEntity

interface ContentDao {
    /**
     * Only insert and update suspend, so they must be called from a coroutine.
     */
    suspend fun insert(entity: ListEntity)

    suspend fun update(entity: ListEntity)

    fun getAll(): LiveData<List<ListEntity>>

    fun findByName(name: String): ListEntity

    fun deleteById(id: Long)
}
