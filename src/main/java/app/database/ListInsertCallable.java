/*
 * Inserts one ListEntity through the DAO's insert adapter inside a Room transaction and returns
 * the new row id, for ListDao.insert to run through CoroutinesRoom.
 */
package app.database;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import welrivia.tv.database.entities.ListEntity;

public final class ListInsertCallable
        implements Callable {
    public final ListDao dao;
    public final ListEntity listEntity;

    public ListInsertCallable(final ListDao dao,
                              final ListEntity listEntity) {
        this.dao = dao;
        this.listEntity = listEntity;
    }

    @Override
    public final Object call() throws Exception {
        final ListDao dao = this.dao;
        final RoomDatabase db = dao.db;
        db.beginTransaction();
        try {
            // insertAndReturnId yields the SQLite row id, boxed to Long on return.
            final long insertedId = dao.insertAdapter.insertAndReturnId(this.listEntity);
            db.setTransactionSuccessful();
            return insertedId;
        } finally {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the insert back.
            db.endTransaction();
        }
    }
}
