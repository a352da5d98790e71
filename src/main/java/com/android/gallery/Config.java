package com.android.gallery;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The file sort setting, kept in SharedPreferences. Its flags are those of SortSettings.
 */
public class Config {
    private static final String PREFS_KEY = "Prefs";
    private static final String SORTING = "sorting";
    private final SharedPreferences prefs;

    public Config(Context context) {
        prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
    }

    public int getSorting() {
        return prefs.getInt(SORTING, 0);
    }

    public void setSorting(int sorting) {
        prefs.edit().putInt(SORTING, sorting).apply();
    }
}
