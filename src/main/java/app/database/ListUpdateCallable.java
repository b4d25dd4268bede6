package app.database;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import model.ListEntity;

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
            // The statement is released even if execution throws, and any throw skips
            // setTransactionSuccessful, so endTransaction rolls the update back.
            final a2.g_2 statement = updateAdapter.acquire();
            try {
                updateAdapter.bind(statement, listEntity);
                statement.I();
            } finally {
                updateAdapter.release(statement);
            }
            db.setTransactionSuccessful();
            return dj.l_2.a;
        } finally {
            db.endTransaction();
        }
    }
}
