/*
 * Opens a single Room database shared across repositories and exposes its group-title, item and
 * list DAOs, along with helpers that prepare parsed items for storage. toGroupEntities and
 * assignListId both work on the same item list before it is saved. The repository also holds
 * mutable shared state: status LiveData, the redirect name and the list URL. Deletion is handed to
 * deleteListEntries, which receives this repository.
 */
package welrivia.tv.database

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import app.config.StatusData
import app.database.ContentDao
import app.database.GroupTitleDao
import app.database.ItemDao
import app.database.list.deleteListEntries
import welrivia.tv.database.entities.GroupEntity
import welrivia.tv.database.entities.ItemEntity

class ListRepository(val context: Context) {
    val groupTitleDao: GroupTitleDao
    val itemDao: ItemDao
    val listDao: ContentDao

    init {
        // Reuses the database held in AppDatabase.instance when one exists; otherwise builds one
        // while holding a lock on AppDatabase.
        if (AppDatabase.instance == null) {
            synchronized(AppDatabase) {
                // Checked again inside the lock because another thread may have built the database
                // while this one waited, so it is built at most once.
                if (AppDatabase.instance == null) AppDatabase.instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, "list_database"
                )
                        .fallbackToDestructiveMigration()
                        .addMigrations(AppDatabase.MIGRATION_6_7, AppDatabase.MIGRATION_7_8, AppDatabase.MIGRATION_8_9)
                        .build()
            }
        }
        val db = AppDatabase.instance
        groupTitleDao = db!!.getGroupTitleDao()
        itemDao = db.getItemDao()
        listDao = db.getListDao()
    }


    /**
     * Adds one GroupEntity for every item that has a group title and skips items whose title is
     * null; duplicates stay, so three items titled "News" give three entries.
     */
    fun toGroupEntities(items: ArrayList<ItemEntity>, playlistId: Long): ArrayList<GroupEntity> {
        val groups = ArrayList<GroupEntity>()
        for (item in items) {
            item.groupTitle?.let { gt ->
                groups.add(GroupEntity(gt, playlistId))
            }
        }
        return groups
    }

    /**
     * Changes the passed items in place, so the returned list holds those same objects.
     */
    fun assignListId(items: ArrayList<ItemEntity>, listId: Long): ArrayList<ItemEntity> {
        val newItems = ArrayList<ItemEntity>()
        for (item in items) {
            item.listId = listId
            newItems.add(item)
        }
        return newItems
    }

    val status: MutableLiveData<StatusData?> = StatusLiveData()
    var redirectName: String = ""
    var listUrl: String = ""

    /**
     * Deletes the list with this id and its groups and items (the swipe on a home row).
     */
    fun deleteListEntriesJob(listEntryId: Long) = deleteListEntries(this, listEntryId)
}
