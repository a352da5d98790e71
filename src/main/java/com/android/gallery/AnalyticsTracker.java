package com.android.gallery;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it only logs the event.
 */
public class AnalyticsTracker {
    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    public static void track(Context context, String category, String label) {
        Log.d(TAG, category + ": " + label);
    }
}
