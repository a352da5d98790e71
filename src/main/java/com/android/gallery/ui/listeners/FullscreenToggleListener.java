package com.android.gallery.ui.listeners;

/**
 * Told when the user taps a page of the viewer.
 */
public interface FullscreenToggleListener {
    void onFullscreenToggle();
}
