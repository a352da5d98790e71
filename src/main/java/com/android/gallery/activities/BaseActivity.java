package com.android.gallery.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.gallery.Config;

/**
 * The app's screens: an AppCompat activity with the app's settings in config.
 */
public class BaseActivity extends AppCompatActivity {
    protected Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = new Config(getApplicationContext());
    }
}
