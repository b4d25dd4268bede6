/*
 * Updates one ListEntity inside a Room transaction for ListDao.update, taking the shared statement
 * from the DAO's update adapter, binding the entity, executing the statement and handing it back.
 */
package app.database;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import welrivia.tv.database.entities.ListEntity;

public final class ListUpdateCallable
        implements Callable {
    public final ListDao dao;
    public final ListEntity listEntity;

    public ListUpdateCallable(final ListDao dao,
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
            final ListUpdateAdapter updateAdapter = dao.updateAdapter;
            final ListEntity listEntity = this.listEntity;
            final androidx.sqlite.db.SupportSQLiteStatement statement = updateAdapter.acquire();
            try {
                // Binding comes after acquire and before execution; the inner finally returns the
                // shared statement even when the update throws.
                updateAdapter.bind(statement, listEntity);
                statement.executeUpdateDelete();
            } finally {
                updateAdapter.release(statement);
            }
            db.setTransactionSuccessful();
            // Returns Unit so that ListDao.update's Continuation<Unit> receives its expected
            // value.
            return kotlin.Unit.INSTANCE;
        } finally {
            db.endTransaction();
        }
    }
}
