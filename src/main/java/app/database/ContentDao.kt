/*
 * Declares storage operations for ListEntity rows: suspend insert and update, lookup by url,
 * observing all entries, and deleting by list id.
 */
package app.database

import androidx.lifecycle.LiveData
import welrivia.tv.database.entities.ListEntity

interface ContentDao {
    suspend fun insert(listEntity: ListEntity): Long

    suspend fun update(entity: ListEntity)

    fun getAll(): LiveData<List<ListEntity>>

    fun findByUrl(url: String): ListEntity?

    fun deleteByListId(listId: Long)
}
