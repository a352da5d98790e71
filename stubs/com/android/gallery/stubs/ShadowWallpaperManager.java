package com.android.gallery.stubs;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Android's wallpaper service, named in robolectric.properties: Robolectric's own
 * shadow of WallpaperManager fails to load on SDK 35. It keeps the bitmap last set as the wallpaper.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    private Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = bitmap;
        return 1;
    }

    public Bitmap getWallpaper() {
        return wallpaper;
    }
}
