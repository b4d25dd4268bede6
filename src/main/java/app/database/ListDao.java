package app.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.d0_2;

import app.database.list.MakeListContinuation;

import com.vungle.warren.utility.x_2;

import gb.g1_2;

import model.ListEntity;

/**
 * Accessor for the list table; each write adapter is created once here and reused by every call.
 */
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
        // This method blocks, so it refuses to run inside a suspending transaction.
        roomDatabase.assertNotSuspendingTransaction();
        ListDeleteAdapter listDeleteAdapter = deleteAdapter;
        a2.g_2 statement = listDeleteAdapter.acquire();
        // listId fills the only placeholder; an id with no row deletes nothing and raises no
        // error.
        statement.j0(1, listId);
        roomDatabase.beginTransaction();
        try {
            statement.I();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            // The statement returns to the adapter after the transaction ends, even when the
            // delete throws.
            listDeleteAdapter.release(statement);
        }
    }

    /**
     * Matches on url, not name; returns the first matching row, or null when none match.
     */
    @Override
    public final ListEntity findByName(String string) {
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.c(1,
                "SELECT * FROM list WHERE url=?");
        // A null argument binds NULL, and url=NULL never matches in SQL, so a null url always
        // yields null.
        if (string == null) {
            roomSQLiteQuery.t0(1);
        } else {
            roomSQLiteQuery.X(1, string);
        }
        RoomDatabase roomDatabase = db;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = g1_2.H(roomDatabase, roomSQLiteQuery);
        ListEntity listEntity;
        try {
            int nameIndex = x_2.q(cursor, "name");
            int urlIndex = x_2.q(cursor, "url");
            int imageIndex = x_2.q(cursor, "image");
            int authorIndex = x_2.q(cursor, "author");
            int authorUrlIndex = x_2.q(cursor, "authorUrl");
            int idIndex = x_2.q(cursor, "id");
            listEntity = null;
            if (cursor.moveToFirst()) {
                String string2 = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String string3 = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                String string4 = cursor.isNull(imageIndex) ? null : cursor.getString(imageIndex);
                String string5 = cursor.isNull(authorIndex) ? null : cursor.getString(authorIndex);
                String string6 = cursor.isNull(authorUrlIndex) ? null : cursor.getString(authorUrlIndex);
                listEntity = new ListEntity(string2,
                        string3,
                        string4,
                        string5,
                        string6);
                listEntity.id = cursor.getLong(idIndex);
            }
        } finally {
            cursor.close();
            // This query is one-shot, so it is released as soon as the cursor closes.
            roomSQLiteQuery.release();
        }
        return listEntity;
    }

    /**
     * insertItem runs the UPDATE callable, while insertBatch below runs the INSERT OR REPLACE one.
     */
    @Override
    public final Object insertItem(ListEntity listEntity,
                                   MakeListContinuation continuation) {
        return androidx.room.d_2.p(db,
                new ListUpdateCallable(this,
                        listEntity),
                continuation
        );
    }

    @Override
    public final Object insertBatch(ListEntity listEntity,
                                    SuspendContinuation continuation) {
        return androidx.room.d_2.p(db,
                new ListInsertCallable(this,
                        listEntity),
                continuation
        );
    }

    @Override
    public final d0_2 getAll() {
        // Rows come sorted by name; the callable is tied to the list table through the
        // invalidation tracker.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.c(0,
                "SELECT * FROM list ORDER BY name");
        return db.getInvalidationTracker().b(
                new String[]{
                        "list"
                },
                new ListQuery(this,
                        roomSQLiteQuery)
        );
    }
}
