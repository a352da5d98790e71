package com.android.gallery.stubs;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Android's media scanner, named in robolectric.properties: Robolectric's own shadow
 * never calls the listener. The media store stand-in reads the disk on every query, so a scan has
 * nothing to index; scanFile tells the listener once per path, on the main looper, with the
 * path's media store URI (null when the store holds no such file).
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(final Context context, String[] paths, String[] mimeTypes,
                                   final MediaScannerConnection.OnScanCompletedListener callback) {
        if (callback == null) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final String path : paths) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanCompleted(path, findUri(context, path));
                }
            });
        }
    }

    private static Uri findUri(Context context, String path) {
        for (Uri base : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            try (Cursor cursor = context.getContentResolver().query(base, new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(base, cursor.getLong(0));
                }
            }
        }
        return null;
    }
}
