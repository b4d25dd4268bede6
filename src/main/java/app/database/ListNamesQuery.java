/*
 * Runs a prepared query whose result has name and listId columns and builds one GroupEntity per
 * row from them, opening the cursor through the GroupTitleDaoImpl's db field. The query stays
 * bound across calls and is released only in finalize, while each call closes its own cursor in a
 * finally block.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import welrivia.tv.database.entities.GroupEntity;

public final class ListNamesQuery
        implements Callable<List<GroupEntity>> {
    public final GroupTitleDaoImpl store;
    public final RoomSQLiteQuery statement;

    public ListNamesQuery(final GroupTitleDaoImpl store,
                          final RoomSQLiteQuery statement) {
        this.store = store;
        this.statement = statement;
    }

    @Override
    public final List<GroupEntity> call() throws Exception {
        final Cursor dbQuery = this.store.db.query(
                this.statement);
        try {
            // Both columns are looked up by name; a result missing either makes
            // getColumnIndexOrThrow throw IllegalArgumentException.
            final int name = CursorUtil.getColumnIndexOrThrow(dbQuery,
                    "name");
            // The listId column feeds GroupEntity's second argument and is read with getLong
            // without a null check, unlike name.
            final int id = CursorUtil.getColumnIndexOrThrow(dbQuery,
                    "listId");
            // A result with no rows yields an empty list.
            final ArrayList list = new ArrayList(dbQuery.getCount());
            while (dbQuery.moveToNext()) {
                String nameValue;
                if (dbQuery.isNull(name)) {
                    nameValue = null;
                } else {
                    nameValue = dbQuery.getString(name);
                }
                list.add(new GroupEntity(nameValue,
                        dbQuery.getLong(id)));
            }
            return list;
        } finally {
            dbQuery.close();
        }
    }

    // The query is released only once this callable is collected.
    @Override
    public final void finalize() {
        this.statement.release();
    }
}
