package com.ralraro.extractor.jobs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's MediaStore for tests (Robolectric has none): an insert gets a row whose file lives
 * in a folder of the test's, so a test can see what the app saved into the album; a query answers
 * the rows whose _data starts with the prefix the app asks for.
 */
public class TestMediaStore extends ContentProvider {
    static File dir;
    static final Map<Long, ContentValues> ROWS = new LinkedHashMap<>();

    static File fileOf(long id) {
        ContentValues v = ROWS.get(id);
        return new File(dir, id + "_" + v.getAsString("_display_name"));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = ROWS.size() + 1;
        ROWS.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = fileOf(ContentUris.parseId(uri));
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ROWS.get(ContentUris.parseId(uri)).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return ROWS.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Rows whose _data starts with the "_data like ?" prefix the app asks for.
        String[] cols = {"_id", "title", "album", "artist", "_display_name", "mime_type", "_data", "date_added", "duration", "_size"};
        android.database.MatrixCursor c = new android.database.MatrixCursor(cols);
        String prefix = args != null && args.length > 0 ? args[0].replace("%", "") : "";
        for (Map.Entry<Long, ContentValues> e : ROWS.entrySet()) {
            ContentValues v = e.getValue();
            String data = v.getAsString("_data");
            if (data != null && data.startsWith(prefix)) {
                Object[] row = new Object[cols.length];
                row[0] = e.getKey();
                for (int i = 1; i < cols.length; i++) {
                    row[i] = v.get(cols[i]);
                }
                c.addRow(row);
            }
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
