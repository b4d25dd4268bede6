/*
 * Runs a Room query on the dao's database and maps its rows to ListEntity objects in cursor order.
 * The column indexes are looked up once by name before the loop. The cursor is closed in finally
 * whether or not mapping throws.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import welrivia.tv.database.entities.ListEntity;

/**
 * Maps every row to a ListEntity, column by column as ListDao.findByUrl does; no rows gives an
 * empty list, never null. ListDao.getAll runs it each time the list table changes.
 */
public final class ListQuery
        implements Callable<List<ListEntity>> {
    public final ListDao dao;
    public final RoomSQLiteQuery query;

    public ListQuery(final ListDao dao,
                     final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final List<ListEntity> call() throws Exception {
        final Cursor cursor = dao.db.query(query);
        try {
            // Each lookup throws IllegalArgumentException if the result lacks that column, so a
            // renamed column fails before any row is read.
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final int imageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image");
            final int authorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author");
            final int authorUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "authorUrl");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            // Sized from the row count so adding rows never grows the array again.
            final List<ListEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor order is name, url, image, author, authorUrl; a NULL column
                // arrives as null.
                final ListEntity listEntity = new ListEntity(cursor.getString(nameIndex),
                        cursor.getString(urlIndex),
                        cursor.getString(imageIndex),
                        cursor.getString(authorIndex),
                        cursor.getString(authorUrlIndex));
                // The id is not a constructor parameter, so it is assigned after construction.
                listEntity.id = cursor.getLong(idIndex);
                list.add(listEntity);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    // The query is released only once this callable is collected, like its siblings.
    @Override
    public final void finalize() {
        this.query.release();
    }
}
