package com.android.gallery.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Android's media store, which Robolectric lacks. Registered for the authority "media",
 * it answers content://media/external/images/media, .../video/media and one item's URI
 * (.../media/ID) from the image or video files found under external storage when it is asked:
 * columns _id, _data, datetaken (the file's date) and _size, loaded anew into an in-memory SQLite
 * table and queried with the caller's projection, selection, arguments and sort order. A path
 * keeps its _id for the provider's life.
 */
public class MediaStoreProvider extends ContentProvider {
    private final Map<String, Long> ids = new HashMap<>();
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER, _size INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        db.delete("media", null, null);
        addFiles(Environment.getExternalStorageDirectory(), segments.get(1).equals("images") ? "image/" : "video/");
        if (segments.size() > 3) {
            selection = "_id = ?";
            selectionArgs = new String[]{segments.get(3)};
        }
        return db.query("media", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void addFiles(File directory, String mimePrefix) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                addFiles(file, mimePrefix);
                continue;
            }
            String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null && mimeType.startsWith(mimePrefix)) {
                Long id = ids.get(file.getPath());
                if (id == null) {
                    id = ids.size() + 1L;
                    ids.put(file.getPath(), id);
                }
                ContentValues row = new ContentValues();
                row.put("_id", id);
                row.put("_data", file.getPath());
                row.put("datetaken", file.lastModified());
                row.put("_size", file.length());
                db.insert("media", null, row);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.get(1).equals("images") ? "image" : "video";
        return (segments.size() > 3 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + kind;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
