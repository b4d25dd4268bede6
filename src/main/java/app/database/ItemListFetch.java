package app.database;

import android.database.Cursor;

import app.converter.LicenseConverter;
import androidx.room.RoomSQLiteQuery;

import welrivia.tv.database.entities.ItemEntity;
import welrivia.tv.database.entities.License;

import androidx.room.util.CursorUtil;

import app.converter.HeadersParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps each row to an ItemEntity, converting headers and license on the way; no rows gives an
 * empty list, never null.
 */
public final class ItemListFetch
        implements Callable<List<ItemEntity>> {
    public final ItemDaoImpl dao;
    public final RoomSQLiteQuery query;

    public ItemListFetch(final ItemDaoImpl dao,
                         final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final List<ItemEntity> call() throws Exception {
        final ItemDaoImpl dao = this.dao;
        final Cursor dbQuery = dao.db.query(
                this.query);
        try {
            // Column indexes are looked up once, before the loop, by name.
            final int contentType = CursorUtil.getColumnIndexOrThrow(dbQuery,
                    "contentType");
            final int groupTitle = CursorUtil.getColumnIndexOrThrow(dbQuery,
                    "groupTitle");
            final int headers = CursorUtil.getColumnIndexOrThrow(dbQuery,
                    "headers");
            final int license = CursorUtil.getColumnIndexOrThrow(dbQuery,
                    "license");
            final int logo = CursorUtil.getColumnIndexOrThrow(dbQuery,
                    "logo");
            final int title = CursorUtil.getColumnIndexOrThrow(dbQuery,
                    "title");
            final int url = CursorUtil.getColumnIndexOrThrow(dbQuery,
                    "url");
            final int listId = CursorUtil.getColumnIndexOrThrow(dbQuery,
                    "listId");
            final int id = CursorUtil.getColumnIndexOrThrow(dbQuery,
                    "id");
            final ArrayList list = new ArrayList(dbQuery.getCount());
            while (dbQuery.moveToNext()) {
                String string;
                if (dbQuery.isNull(contentType)) {
                    string = null;
                } else {
                    string = dbQuery.getString(contentType);
                }
                String string2;
                if (dbQuery.isNull(groupTitle)) {
                    string2 = null;
                } else {
                    string2 = dbQuery.getString(groupTitle);
                }
                String string3;
                if (dbQuery.isNull(headers)) {
                    string3 = null;
                } else {
                    string3 = dbQuery.getString(headers);
                }
                // getClass() throws if the converter is null; the conversion itself is the static
                // HeadersParser.parse.
                dao.headersConverter.getClass();
                // parse receives null whenever the headers column is NULL.
                final List parse = HeadersParser.parse(string3);
                String string4;
                if (dbQuery.isNull(license)) {
                    string4 = null;
                } else {
                    string4 = dbQuery.getString(license);
                }
                dao.licenseConverter.getClass();
                // The raw license text, null included, is passed on unchanged.
                final License j = LicenseConverter.fromJson(string4);
                String string5;
                if (dbQuery.isNull(logo)) {
                    string5 = null;
                } else {
                    string5 = dbQuery.getString(logo);
                }
                String string6;
                if (dbQuery.isNull(title)) {
                    string6 = null;
                } else {
                    string6 = dbQuery.getString(title);
                }
                String string7;
                if (dbQuery.isNull(url)) {
                    string7 = null;
                } else {
                    string7 = dbQuery.getString(url);
                }
                // listId stays a nullable Long, because getLong alone cannot tell a NULL column
                // apart from a stored number.
                final ItemEntity itemEntity = new ItemEntity(string,
                        string2,
                        parse,
                        j,
                        string5,
                        string6,
                        string7,
                        dbQuery.isNull(listId) ? null : Long.valueOf(dbQuery.getLong(listId)));
                // id is set after construction and read without a null check.
                itemEntity.setId(dbQuery.getLong(id));
                list.add(itemEntity);
            }
            return list;
        } finally {
            // Closing the cursor on every path leaves the query bound and reusable.
            dbQuery.close();
        }
    }

    // The query is released only once this callable is collected.
    @Override
    public final void finalize() {
        this.query.release();
    }
}
