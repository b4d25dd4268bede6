package app.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import welrivia.tv.database.entities.ListEntity;

/**
 * Binds seven values: the five text columns, then the id twice, once for SET and once for WHERE.
 */
public final class ListUpdateAdapter
        extends EntityDeletionOrUpdateAdapter<ListEntity> {
    public ListUpdateAdapter(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    public final void bind(final androidx.sqlite.db.SupportSQLiteStatement sQLiteStatement,
                           final ListEntity listEntity) {
        final ListEntity listEntity2 = listEntity;
        final String name = listEntity2.name;
        if (name == null) {
            sQLiteStatement.bindNull(1);
        } else {
            sQLiteStatement.bindString(1,
                    name);
        }
        final String url = listEntity2.url;
        if (url == null) {
            sQLiteStatement.bindNull(2);
        } else {
            sQLiteStatement.bindString(2,
                    url);
        }
        final String image = listEntity2.image;
        if (image == null) {
            sQLiteStatement.bindNull(3);
        } else {
            sQLiteStatement.bindString(3,
                    image);
        }
        final String author = listEntity2.author;
        if (author == null) {
            sQLiteStatement.bindNull(4);
        } else {
            sQLiteStatement.bindString(4,
                    author);
        }
        final String authorUrl = listEntity2.authorUrl;
        if (authorUrl == null) {
            sQLiteStatement.bindNull(5);
        } else {
            sQLiteStatement.bindString(5,
                    authorUrl);
        }
        // Indexes 6 and 7 get the same id, so the key is rewritten to itself and only the entity's
        // own row is matched.
        sQLiteStatement.bindLong(6,
                listEntity2.id);
        sQLiteStatement.bindLong(7,
                listEntity2.id);
    }

    @Override
    public final String createQuery() {
        // OR ABORT fails the statement on a constraint clash; an id with no row updates nothing
        // and raises no error.
        return "UPDATE OR ABORT `list` SET `name` = ?,`url` = ?,`image` = ?,`author` = ?,`authorUrl` = ?,`id` = ? WHERE `id` = ?";
    }
}
