// Stand-in for the device's MediaStore content provider (authority "media"), which Robolectric
// lacks; test class path only. A test registers it. It keeps rows in memory: insert files a row
// under storage root/relative_path/_display_name and creates that file, query finds rows by id
// (an item Uri) or by "_data=?", and openFile opens the row's file.
package com.welvaren.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreStubProvider extends ContentProvider {

    private static class Row {
        long id;
        String table;
        String data;
        String displayName;
        String relativePath;
        String mimeType;
    }

    private final List<Row> rows = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Row row = new Row();
        row.id = nextId++;
        row.table = uri.getPath();
        row.displayName = values.getAsString("_display_name");
        row.relativePath = values.getAsString("relative_path");
        row.mimeType = values.getAsString("mime_type");
        File file = new File(new File(Environment.getExternalStorageDirectory(), row.relativePath), row.displayName);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        row.data = file.getAbsolutePath();
        rows.add(row);
        return ContentUris.withAppendedId(uri, row.id);
    }

    /**
     * Ignores sortOrder and treats any non-null selection as "_data=?" with the first argument,
     * unlike the platform media provider, which evaluates the SQL selection.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{"_id", "_data", "_display_name", "relative_path", "mime_type"};
        MatrixCursor cursor = new MatrixCursor(columns);
        Row byId = find(uri);
        for (Row row : rows) {
            boolean match = byId != null ? row == byId
                    : row.table.equals(uri.getPath()) && (selection == null || row.data.equals(selectionArgs[0]));
            if (match) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = value(row, columns[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Row row = find(uri);
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(row.data), ParcelFileDescriptor.parseMode(mode));
    }

    private Row find(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return null;
        }
        long id = Long.parseLong(last);
        for (Row row : rows) {
            if (row.id == id) {
                return row;
            }
        }
        return null;
    }

    private static Object value(Row row, String column) {
        switch (column) {
            case "_id":
                return row.id;
            case "_data":
                return row.data;
            case "_display_name":
                return row.displayName;
            case "relative_path":
                return row.relativePath;
            case "mime_type":
                return row.mimeType;
            default:
                return null;
        }
    }

    /**
     * Always gives null, whereas the platform media provider reports an item's MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Removes nothing and returns 0, unlike the platform provider, which deletes matching rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Changes nothing and returns 0, where the platform provider updates matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
