/*
 * Stores and reads the items of each list in the item table through Room, in the same pattern as
 * the group-title DAO. An insertion adapter flattens each entity into one row, a shared statement
 * clears a list, and reads return LiveData that is re-queried whenever the item table changes.
 * Headers are stored as Gson JSON and the license as a small JSON object. replaceAll runs the
 * delete and the insert in one outer transaction. The search matches substrings of the title or
 * the group title within a single list.
 */
package app.database

import app.converter.LicenseConverter
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import app.converter.HeadersParser
import welrivia.tv.database.entities.ItemEntity
import com.google.gson.Gson
import org.json.JSONObject

class ItemDaoImpl(@JvmField val db: RoomDatabase) : ItemDao {
    @JvmField val headersConverter = HeadersParser()
    @JvmField val licenseConverter = LicenseConverter()
    private val insertionAdapter =
        object : EntityInsertionAdapter<ItemEntity>(db) {
            // nullif turns an id of 0 into NULL, which lets SQLite choose the id when id is an
            // INTEGER PRIMARY KEY. A non-zero id that matches an existing row replaces that row.
            override fun createQuery() =
                "INSERT OR REPLACE INTO `item` (`contentType`,`groupTitle`,`headers`,`license`,`logo`,`title`,`url`,`listId`,`id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))"

            override fun bind(statement: SupportSQLiteStatement, entity: ItemEntity) {
                if (entity.contentType == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, entity.contentType)
                }
                if (entity.groupTitle == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, entity.groupTitle)
                }
                // Headers are stored as the Gson JSON text of whatever entity.headers holds.
                val _tmpStr = Gson().toJson(entity.headers)
                if (_tmpStr == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, _tmpStr)
                }
                val license = entity.license
                // org.json drops keys that are put with a null value. A null license is therefore
                // stored as {}, and a scheme "a" with no url is stored as {"scheme":"a"}.
                val _tmp_1 = JSONObject().apply {
                    put("scheme", license?.scheme)
                    put("url", license?.url)
                }.toString()

                statement.bindString(4, _tmp_1)
                if (entity.logo == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, entity.logo)
                }
                if (entity.title == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, entity.title)
                }
                if (entity.url == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindString(7, entity.url)
                }
                // A null listId is stored as NULL. Such a row can never match the listId=? filters
                // used by this class.
                if (entity.listId == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, entity.listId!!)
                }
                // Unsaved entities carry 0 here, which the query above maps to NULL.
                statement.bindLong(9, entity.id)
            }
        }

    private val deleteAdapter = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String {
            return "DELETE FROM item WHERE listId=?"
        }
    }

    override fun observeByListId(listId:Long): LiveData<List<ItemEntity>> {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM item WHERE listId=? ORDER BY title", 1)
        _statement.bindLong(1, listId)
        return db.invalidationTracker.createLiveData(arrayOf("item"), ItemListFetch(this, _statement))
    }

    override fun insert(items: ArrayList<ItemEntity>): LongArray {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            // Room returns one row id per item, in the order of the input list.
            val ids = insertionAdapter.insertAndReturnIdsArray(items)
            db.setTransactionSuccessful()
            return ids
        } finally {
            db.endTransaction()
        }
    }

    override fun deleteByListId(listId: Long) {
        db.assertNotSuspendingTransaction()
        // The statement is shared between calls, so it is released in finally even when the delete
        // throws.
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

    override fun replaceAll(listId: Long, items: ArrayList<ItemEntity>) {
        db.beginTransaction()
        try {
            // Inside the outer transaction, a failure in insert also rolls back the delete, so the
            // old items stay in place.
            deleteByListId(listId)
            insert(items)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun searchByTitleOrGroup(listId: Long,searchText:String?): LiveData<List<ItemEntity>> {
        // Each condition repeats the list id, so the OR cannot match rows from another list. LIKE
        // matches substrings and ignores ASCII case, so "news" matches "World News". Any % or _ in
        // searchText acts as a wildcard.
        val _statement =RoomSQLiteQuery.acquire(
            "SELECT * FROM item WHERE (listId=? AND title LIKE '%' || ? || '%')OR (listId=? AND groupTitle LIKE '%' || ? || '%')", 4)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, listId)
        _argIndex = 2
        // A null searchText makes both patterns NULL, so neither LIKE is true and the result is
        // empty.
        if (searchText == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, searchText)
        }
        _argIndex = 3
        _statement.bindLong(_argIndex, listId)
        _argIndex = 4
        if (searchText == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, searchText)
        }
        // Room re-runs the search through ItemListQuery each time the item table is invalidated.
        return db.invalidationTracker.createLiveData(arrayOf("item"), ItemListQuery(this, _statement))
    }
}
