package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import model.ListEntity;

/**
 * Binds a ListEntity to six placeholders in the order name, url, image, author, authorUrl, id.
 */
public final class ListInsertAdapter
        extends EntityInsertionAdapter {
    public ListInsertAdapter(final RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final void bind(final a2.g_2 sQLiteStatement,
                           final Object o) {
        final ListEntity listEntity = (ListEntity) o;
        final String name = listEntity.name;
        // Each nullable field takes t0 when null and X otherwise; the indexes must follow the
        // column order in createQuery.
        if (name == null) {
            sQLiteStatement.t0(1);
        } else {
            sQLiteStatement.X(1,
                    name);
        }
        final String url = listEntity.url;
        if (url == null) {
            sQLiteStatement.t0(2);
        } else {
            sQLiteStatement.X(2,
                    url);
        }
        final String image = listEntity.image;
        if (image == null) {
            sQLiteStatement.t0(3);
        } else {
            sQLiteStatement.X(3,
                    image);
        }
        final String author = listEntity.author;
        if (author == null) {
            sQLiteStatement.t0(4);
        } else {
            sQLiteStatement.X(4,
                    author);
        }
        final String authorUrl = listEntity.authorUrl;
        if (authorUrl == null) {
            sQLiteStatement.t0(5);
        } else {
            sQLiteStatement.X(5,
                    authorUrl);
        }
        sQLiteStatement.j0(6,
                listEntity.id);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) binds id 0 as NULL so SQLite generates the id; a nonzero id such as 5 makes
        // REPLACE overwrite row 5.
        return "INSERT OR REPLACE INTO `list` (`name`,`url`,`image`,`author`,`authorUrl`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
    }
}
