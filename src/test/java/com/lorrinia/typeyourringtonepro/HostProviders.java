/*
 * Provides in-memory content providers, registered under the media store and contacts authorities,
 * so the app's resolver calls land in tables the tests can seed and read. Both are built on Table,
 * which keeps rows by id in insertion order. A query matches by the uri's numeric last segment or
 * by comparing its first selection argument with one key column. An update finds its id in the
 * selection's digits or in the uri, and a delete goes by the uri's id. Only Media accepts inserts,
 * numbering them from the row count, and it can be told to refuse them.
 */
package com.lorrinia.typeyourringtonepro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** The device's media store and contacts, as the small providers a test registers. */
final class HostProviders {

    /** Rows by id; a query by uri id or by the one selection argument (_data or display_name). */
    abstract static class Table extends ContentProvider {
        /**
         * LinkedHashMap keeps insertion order, so queries return rows in the order the tests added
         * them.
         */
        final Map<Long, ContentValues> rows = new LinkedHashMap<>();
        final String key;
        final String[] columns;

        Table(String key, String... columns) {
            this.key = key;
            this.columns = columns;
        }

        /**
         * The pairs alternate column name and value, so there must be an even number; for example,
         * row(5, "display_name", "Alice") gives _id 5 and display_name Alice. Values are stored as
         * strings, nulls stay null, and a row with an existing id is replaced.
         */
        ContentValues row(long id, Object... pairs) {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            for (int i = 0; i < pairs.length; i += 2) {
                values.put((String) pairs[i], pairs[i + 1] == null ? null : pairs[i + 1].toString());
            }
            rows.put(id, values);
            return values;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null projection falls back to the declared columns, and a requested column a row
            // lacks comes back null.
            String[] names = projection != null ? projection : columns;
            MatrixCursor cursor = new MatrixCursor(names);
            for (ContentValues row : rows.values()) {
                // A numeric last segment such as .../3 limits the result to id 3; the selection
                // text is never parsed, and only args[0] is compared with the key column.
                boolean byId = uri.getLastPathSegment().matches("\\d+");
                if (byId && row.getAsLong("_id") != Long.parseLong(uri.getLastPathSegment())
                        || args != null && !args[0].equals(row.getAsString(key))) {
                    continue;
                }
                Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    values[i] = row.get(names[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The id is the digits of the selection when one is given, so _id=7 gives 7; otherwise
            // it comes from the uri. An unknown id changes nothing and returns 0.
            long id = selection != null ? Long.parseLong(selection.replaceAll("\\D", "")) : ContentUris.parseId(uri);
            if (!rows.containsKey(id)) {
                return 0;
            }
            // putAll merges the new values, so columns not being updated keep their old values.
            rows.get(id).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return rows.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg3";
        }

        /**
         * Returning null makes every insert into the contacts provider report failure.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    /** The media store; refuses inserts while refuse is set. */
    static final class Media extends Table {
        boolean refuse;

        public Media() {
            super(MediaStore.MediaColumns.DATA, "_id", MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refuse) {
                return null;
            }
            // Ids follow the row count, so the first insert into an empty table gets 1, the media
            // id the tests expect; a seeded row with the same id is replaced.
            long id = rows.size() + 1;
            row(id).putAll(values);
            return ContentUris.withAppendedId(uri, id);
        }
    }

    /** The contacts: _id, display_name, photo_thumb_uri and custom_ringtone. */
    static final class Contacts extends Table {
        public Contacts() {
            super("display_name", "_id", "display_name", "photo_thumb_uri", "custom_ringtone");
        }
    }

    static Media media() {
        // setupContentProvider creates the provider and registers it under MediaStore.AUTHORITY,
        // so resolver calls on the media uris reach it.
        return Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    static Contacts contacts() {
        return Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }
}
