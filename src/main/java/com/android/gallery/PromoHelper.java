package com.android.gallery;

import android.content.Context;

/**
 * Stand-in for the ad and more-apps promotion service, which is not rebuilt here: no ad is ever
 * ready and no promotion is ever due.
 */
public class PromoHelper {

    public static boolean shouldShowMoreApps(Context context) {
        return false;
    }

    public static void markShown(Context context) {
    }

    public static boolean isReady(Context context) {
        return false;
    }

    public static void show(Context context) {
    }
}
