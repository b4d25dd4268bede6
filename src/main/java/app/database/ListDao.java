/*
 * Reads and writes rows of the SQLite table list through Room as ListEntity objects. The
 * constructor builds one insert, one update and one delete adapter over the same database.
 * deleteByListId and findByUrl run synchronously on the calling thread and must not be called from
 * inside a suspending transaction; insert and update hand callables to CoroutinesRoom so they run
 * as suspend calls; getAll returns LiveData that re-queries whenever the list table changes.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.LiveData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;

import java.util.List;

import welrivia.tv.database.entities.ListEntity;

public final class ListDao
        implements ContentDao {
    public final RoomDatabase db;
    public final ListInsertAdapter insertAdapter;
    public final ListUpdateAdapter updateAdapter;
    public final ListDeleteAdapter deleteAdapter;

    public ListDao(RoomDatabase roomDatabase) {
        db = roomDatabase;
        insertAdapter = new ListInsertAdapter(roomDatabase);
        updateAdapter = new ListUpdateAdapter(roomDatabase);
        deleteAdapter = new ListDeleteAdapter(roomDatabase);
    }

    @Override
    public final void deleteByListId(long listId) {
        RoomDatabase roomDatabase = db;
        // Room's assertNotSuspendingTransaction throws when this blocking call is made from inside
        // a suspending transaction.
        roomDatabase.assertNotSuspendingTransaction();
        ListDeleteAdapter listDeleteAdapter = deleteAdapter;
        // The statement is shared by the adapter; release in finally returns it even if the delete
        // throws.
        androidx.sqlite.db.SupportSQLiteStatement statement = listDeleteAdapter.acquire();
        // The value binds to id in DELETE FROM list WHERE id=?, so rows whose id equals it are
        // removed; an unknown id deletes nothing and raises no error.
        statement.bindLong(1, listId);
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            listDeleteAdapter.release(statement);
        }
    }

    @Override
    public final ListEntity findByUrl(String url) {
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(
                "SELECT * FROM list WHERE url=?", 1);
        // A null url binds NULL; since url=NULL is never true in SQL, the lookup then finds no row
        // and returns null.
        if (url == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, url);
        }
        RoomDatabase roomDatabase = db;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = roomDatabase.query(roomSQLiteQuery);
        ListEntity listEntity;
        try {
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image");
            int authorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author");
            int authorUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "authorUrl");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            listEntity = null;
            // Only the first row is read: if several rows share the url the rest are ignored, and
            // no match leaves the result null.
            if (cursor.moveToFirst()) {
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String listUrl = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                String image = cursor.isNull(imageIndex) ? null : cursor.getString(imageIndex);
                String author = cursor.isNull(authorIndex) ? null : cursor.getString(authorIndex);
                String authorUrl = cursor.isNull(authorUrlIndex) ? null : cursor.getString(authorUrlIndex);
                listEntity = new ListEntity(name,
                        listUrl,
                        image,
                        author,
                        authorUrl);
                listEntity.id = cursor.getLong(idIndex);
            }
        } finally {
            cursor.close();
            // This query runs only once, so it is released right after use, unlike the query kept
            // alive by getAll.
            roomSQLiteQuery.release();
        }
        return listEntity;
    }

    /**
     * update runs the UPDATE callable, while insert below runs the INSERT OR REPLACE one.
     */
    @Override
    public final Object update(ListEntity listEntity,
                                   Continuation<? super Unit> continuation) {
        // The true flag makes Room run the callable inside a transaction; the returned Object is
        // either Kotlin's suspension marker or the completed result.
        return CoroutinesRoom.execute(db, true,
                new ListUpdateCallable(this,
                        listEntity),
                continuation
        );
    }

    @Override
    public final Object insert(ListEntity listEntity,
                                    Continuation<? super Long> continuation) {
        // The continuation completes with the row id that ListInsertCallable gets from the insert
        // adapter.
        return CoroutinesRoom.execute(db, true,
                new ListInsertCallable(this,
                        listEntity),
                continuation
        );
    }

    @Override
    public final LiveData<List<ListEntity>> getAll() {
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(
                "SELECT * FROM list ORDER BY name", 0);
        // The argument-free query is kept for the LiveData's lifetime; Room's invalidation tracker
        // re-runs the callable whenever the list table changes while the LiveData is observed.
        return db.getInvalidationTracker().createLiveData(
                new String[]{
                        "list"
                },
                new ListQuery(this,
                        roomSQLiteQuery)
        );
    }
}
