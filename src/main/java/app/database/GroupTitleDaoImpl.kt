/*
 * Implements GroupTitleDao directly against Room, keeping group names for each list in the
 * groupTitle table. Inserts go through an entity insertion adapter, deletes through one reusable
 * statement, and reads return LiveData that Room re-runs whenever groupTitle is written. Each
 * write opens its own transaction. replaceAll wraps the delete and the insert in an outer
 * transaction, so the two commit or roll back together.
 */
package app.database

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import welrivia.tv.database.entities.GroupEntity

class GroupTitleDaoImpl(@JvmField val db: RoomDatabase) : GroupTitleDao {
    private val insertionAdapter =
        object : EntityInsertionAdapter<GroupEntity>(db) {
            // With OR REPLACE, a row that collides on a key with an existing row overwrites it
            // instead of failing the whole batch.
            override fun createQuery() =
                "INSERT OR REPLACE INTO `groupTitle` (`name`,`listId`) VALUES (?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: GroupEntity) {
                if (entity.name == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, entity.name)
                }
                statement.bindLong(2, entity.listId)
            }
        }

    val deleteAdapter = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String {
            return "DELETE FROM groupTitle WHERE listId=?"
        }
    }

    override fun observeByListId(listId:Long): LiveData<List<GroupEntity>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM groupTitle WHERE listId=? ORDER BY name", 1)
        _statement.bindLong(1, listId)
        // Room re-runs the statement through ListNamesQuery each time the groupTitle table is
        // invalidated by a write.
        return db.invalidationTracker.createLiveData(arrayOf("groupTitle"), ListNamesQuery(this, _statement))
    }

    override fun insert(groups:ArrayList<GroupEntity>):Unit  {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
           insertionAdapter.insert(groups)
           // This is reached only after every group is inserted; if any insert throws,
           // endTransaction rolls back the whole batch.
           db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        } 
    }
    
    override fun deleteByListId(listId:Long)  {
        db.assertNotSuspendingTransaction()
        // The statement is shared between calls, so the finally block must release it even when
        // the delete throws.
        val _stmt = deleteAdapter.acquire()
        var _argIndex: Int = 1
       _stmt.bindLong(_argIndex, listId)
        db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
           db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
           deleteAdapter.release(_stmt)
           } 
       }

    override fun replaceAll(listId: Long, groupTitles: ArrayList<GroupEntity>) {
        db.beginTransaction()
        try {
            // Both inner calls open nested transactions, and the outer one commits only if both
            // succeed, so a failed insert also undoes the delete.
            deleteByListId(listId)
            insert(groupTitles)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
