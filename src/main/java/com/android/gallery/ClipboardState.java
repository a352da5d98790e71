package com.android.gallery;

/**
 * Process-wide switches shared by the screens: imageMode is true while the folder grid shows
 * photos, lastPasteWasCopy picks the message after a paste, and slideshowRunning is true while the
 * viewer's slideshow runs.
 */
public class ClipboardState {
    public static boolean imageMode, pendingReset, lastPasteWasCopy, slideshowRunning;
}
