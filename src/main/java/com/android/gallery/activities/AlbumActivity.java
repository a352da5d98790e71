package com.android.gallery.activities;

import android.os.Bundle;

/**
 * Shows the album that MainActivity has just made, as MediaActivity shows a folder; Paste puts
 * files into it.
 */
public class AlbumActivity extends MediaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("directory", MainActivity.albumPath);
        MainActivity.selectedDirectory = MainActivity.albumPath;
        super.onCreate(savedInstanceState);
    }
}
