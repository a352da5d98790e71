package com.android.gallery;

/**
 * Two-step counters for scans that report the same folder first and last: the first directory
 * callback sets a counter to 1, the second resets it to 0 and finishes the job.
 */
public class NavigationState {
    public static int albumToggle, folderToggle, scanState;
}
