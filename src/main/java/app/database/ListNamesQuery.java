package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.vungle.warren.utility.x_2;

import gb.g1_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import model.GroupEntity;

/**
 * Builds one GroupEntity per row from name and listId; a NULL name stays null.
 */
public final class ListNamesQuery
        implements Callable {
    public final GroupTitleDaoImpl store;
    public final RoomSQLiteQuery statement;

    public ListNamesQuery(final GroupTitleDaoImpl store,
                          final RoomSQLiteQuery statement) {
        this.store = store;
        this.statement = statement;
    }

    @Override
    public final Object call() throws Exception {
        final Cursor dbQuery = g1_2.H(this.store.db,
                this.statement);
        try {
            final int name = x_2.q(dbQuery,
                    "name");
            final int id = x_2.q(dbQuery,
                    "listId");
            // Sized from getCount, so no rows gives an empty list, never null.
            final ArrayList list = new ArrayList(dbQuery.getCount());
            while (dbQuery.moveToNext()) {
                String string;
                if (dbQuery.isNull(name)) {
                    string = null;
                } else {
                    string = dbQuery.getString(name);
                }
                list.add(new GroupEntity(string,
                        dbQuery.getLong(id)));
            }
            return list;
        } finally {
            // Only the cursor is closed here, so the statement stays bound for a later call.
            dbQuery.close();
        }
    }

    // The query is released only once this callable is collected.
    @Override
    public final void finalize() {
        this.statement.release();
    }
}
