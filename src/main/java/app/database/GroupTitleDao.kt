/*
 * Declares observing, inserting, deleting and replacing the GroupEntity rows that share one list
 * id; reads come back as LiveData.
 */
package app.database

import androidx.lifecycle.LiveData
import welrivia.tv.database.entities.GroupEntity

interface GroupTitleDao {
    fun observeByListId(listId: Long): LiveData<List<GroupEntity>>

    fun insert(groups: ArrayList<GroupEntity>)

    fun deleteByListId(listId: Long)

    fun replaceAll(listId: Long, groupTitles: ArrayList<GroupEntity>)
}
