/*
 * Runs a prepared Room query and turns each result row into an ItemEntity, parsing the headers
 * text with HeadersParser and the license text with LicenseConverter. The caller supplies an
 * ItemDaoImpl, whose db field runs the query and whose two converter fields must be non-null, plus
 * a RoomSQLiteQuery with its arguments already bound. Each call opens and closes its own cursor,
 * while the query object stays bound until finalize releases it.
 */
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
        // The query runs on the calling thread; the cursor is opened before the try, so only
        // failures after this point reach the finally that closes it.
        final Cursor dbQuery = dao.db.query(
                this.query);
        try {
            // Each index is looked up by name once per call; getColumnIndexOrThrow throws
            // IllegalArgumentException if the result lacks any of these nine columns, so the query
            // must select all of them.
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
            // getCount sizes the list up front; a result with no rows returns an empty list, never
            // null.
            final ArrayList list = new ArrayList(dbQuery.getCount());
            while (dbQuery.moveToNext()) {
                String contentTypeValue;
                // Every text column maps SQL NULL to a Java null instead of calling getString, so
                // any of these entity fields may be null.
                if (dbQuery.isNull(contentType)) {
                    contentTypeValue = null;
                } else {
                    contentTypeValue = dbQuery.getString(contentType);
                }
                String groupTitleValue;
                if (dbQuery.isNull(groupTitle)) {
                    groupTitleValue = null;
                } else {
                    groupTitleValue = dbQuery.getString(groupTitle);
                }
                String headersJson;
                if (dbQuery.isNull(headers)) {
                    headersJson = null;
                } else {
                    headersJson = dbQuery.getString(headers);
                }
                // getClass only dereferences the converter: a null headersConverter throws
                // NullPointerException here, before the static parse runs.
                dao.headersConverter.getClass();
                // HeadersParser.parse receives null whenever the headers column is NULL.
                final List parsedHeaders = HeadersParser.parse(headersJson);
                String licenseJson;
                if (dbQuery.isNull(license)) {
                    licenseJson = null;
                } else {
                    licenseJson = dbQuery.getString(license);
                }
                // Same check for the license converter; fromJson also receives null when the
                // license column is NULL.
                dao.licenseConverter.getClass();
                final License parsedLicense = LicenseConverter.fromJson(licenseJson);
                String logoValue;
                if (dbQuery.isNull(logo)) {
                    logoValue = null;
                } else {
                    logoValue = dbQuery.getString(logo);
                }
                String titleValue;
                if (dbQuery.isNull(title)) {
                    titleValue = null;
                } else {
                    titleValue = dbQuery.getString(title);
                }
                String urlValue;
                if (dbQuery.isNull(url)) {
                    urlValue = null;
                } else {
                    urlValue = dbQuery.getString(url);
                }
                // listId stays boxed: a NULL column gives a null Long, while a stored 7 gives
                // Long.valueOf(7).
                final ItemEntity itemEntity = new ItemEntity(contentTypeValue,
                        groupTitleValue,
                        parsedHeaders,
                        parsedLicense,
                        logoValue,
                        titleValue,
                        urlValue,
                        dbQuery.isNull(listId) ? null : Long.valueOf(dbQuery.getLong(listId)));
                // The constructor call above takes no id, so the row id is set afterwards with
                // setId.
                itemEntity.setId(dbQuery.getLong(id));
                list.add(itemEntity);
            }
            return list;
        } finally {
            dbQuery.close();
        }
    }

    // The query is released only once this callable is collected.
    @Override
    public final void finalize() {
        // Keeping the query bound until collection lets call run again with the same arguments.
        this.query.release();
    }
}
