package welrivia.tv.database

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import app.config.StatusData
import app.database.ContentDao
import app.database.GroupTitleDao
import app.database.ItemDao
import model.GroupEntity
import welrivia.tv.database.entities.ItemEntity
import model.ListEntity

class ListRepository(val context: Context) {
    private val itemDao: GroupTitleDao
    private val groupDao: ItemDao
    private val settingsDao: ContentDao

    init {
        // Reuses the database held in AppDatabase.INSTANCE when one exists; otherwise builds one
        // while holding a lock on AppDatabase.
        if (AppDatabase.INSTANCE == null) {
            synchronized(AppDatabase) {
                // Migrations cover versions 6 through 9. An upgrade from any other version makes
                // Room recreate the database and drop its data.
                val db = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, "list_database"
                )
                        .fallbackToDestructiveMigration()
                        .addMigrations(AppDatabase.MIGRATION_6_7, AppDatabase.MIGRATION_7_8, AppDatabase.MIGRATION_8_9)
                        .build()
                AppDatabase.INSTANCE = db
            }
        }
        val db = AppDatabase.INSTANCE
        itemDao = db!!.listDao()
        groupDao = db.itemDao()
        settingsDao = db.settingsDao()
    }


    /**
     * Adds one group for each item with a non-null group title. Items without one are skipped, and
     * repeated titles give repeated groups.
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
     * Changes the passed items in place, so the returned list holds the same objects.
     */
    private fun assignListId(items: ArrayList<ItemEntity>, listId: Long): ArrayList<ItemEntity> {
        val newItems = ArrayList<ItemEntity>()
        for (item in items) {
            item.listId = listId
            newItems.add(item)
        }
        return newItems
    }

    //set settings data

    suspend fun updateSettings(listEntity: ListEntity, name: String) {
        // If no row matches the name, nothing is written. Only these four fields are copied; the
        // rest of the stored row stays.
        val data = settingsDao.findByName(name)
        data?.let {
            data.spVod = listEntity.spVod
            data.spPlayer = listEntity.spPlayer
            data.subtitle = listEntity.subtitle
            data.audioSource = listEntity.audioSource
            settingsDao.insertItem(data)
        }
    }

    val items = MutableLiveData<StatusData?>(null)
    var selectedGroup: String = ""
    var searchQuery: String = ""
}
