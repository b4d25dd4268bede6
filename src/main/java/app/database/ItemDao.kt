/*
 * Declares per-list operations on ItemEntity rows: observing all rows, inserting with one returned
 * id per item, deleting, replacing, and a LiveData search by title or group.
 */
package app.database

import androidx.lifecycle.LiveData
import welrivia.tv.database.entities.ItemEntity

interface ItemDao {
    fun observeByListId(listId: Long): LiveData<List<ItemEntity>>


    fun insert(items: ArrayList<ItemEntity>): LongArray

    fun deleteByListId(listId: Long)

    fun replaceAll(listId: Long, items: ArrayList<ItemEntity>)

    fun searchByTitleOrGroup(listId: Long, searchText: String?): LiveData<List<ItemEntity>>
}
