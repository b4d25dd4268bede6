/*
 * Holds the shared Room statement that deletes list rows by id; ListDao acquires it, binds the id
 * at index 1 and releases it.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ListDeleteAdapter
        extends SharedSQLiteStatement {
    public ListDeleteAdapter(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM list WHERE id=?";
    }
}
