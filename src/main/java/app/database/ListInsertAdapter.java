/*
 * Binds a ListEntity to Room's INSERT OR REPLACE statement for the list table, mapping the five
 * string fields to the first five placeholders in column order and the id to the sixth.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import welrivia.tv.database.entities.ListEntity;

public final class ListInsertAdapter
        extends EntityInsertionAdapter {
    public ListInsertAdapter(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
                           final Object entity) {
        // The cast assumes every entity given to this adapter is a ListEntity; anything else
        // throws ClassCastException.
        final ListEntity listEntity = (ListEntity) entity;
        final String name = listEntity.name;
        // Each nullable field takes bindNull when null and bindString otherwise; the indexes
        // must follow the column order in createQuery.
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
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh row id; for example id
        // 0 inserts a new row, while id 5 replaces any existing row with id 5 because of OR
        // REPLACE.
        statement.bindLong(6,
                listEntity.id);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `list` (`name`,`url`,`image`,`author`,`authorUrl`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
    }
}
