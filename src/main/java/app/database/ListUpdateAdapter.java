/*
 * Binds a ListEntity to Room's UPDATE OR ABORT statement for the list table, which rewrites every
 * column of the row whose id matches the entity's id.
 */
package app.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import welrivia.tv.database.entities.ListEntity;

public final class ListUpdateAdapter
        extends EntityDeletionOrUpdateAdapter<ListEntity> {
    public ListUpdateAdapter(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    /**
     * Strings bind as NULL or text by index in SET order, and indexes 6 and 7 both take the id.
     */
    public final void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
                           final ListEntity listEntity) {
        final String name = listEntity.name;
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1,
                    name);
        }
        final String url = listEntity.url;
        if (url == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2,
                    url);
        }
        final String image = listEntity.image;
        if (image == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3,
                    image);
        }
        final String author = listEntity.author;
        if (author == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4,
                    author);
        }
        final String authorUrl = listEntity.authorUrl;
        if (authorUrl == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5,
                    authorUrl);
        }
        // The id fills both SET id = ? and WHERE id = ?, so the row keeps its id: an entity with
        // id 12 updates row 12, and an id with no row changes nothing.
        statement.bindLong(6,
                listEntity.id);
        statement.bindLong(7,
                listEntity.id);
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and undo its changes, with the
        // error raised to the caller.
        return "UPDATE OR ABORT `list` SET `name` = ?,`url` = ?,`image` = ?,`author` = ?,`authorUrl` = ?,`id` = ? WHERE `id` = ?";
    }
}
