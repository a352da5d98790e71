package com.android.gallery;

import android.content.Context;

/**
 * Keeps whether the app's screens are active; MainActivity marks it inactive when it is destroyed.
 */
public class CacheManager {
    private static CacheManager instance;
    private boolean active = true;

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
