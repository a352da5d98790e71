package com.android.gallery.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ikm.my.persnl.gallery.R;

/**
 * Stand-in for the more-apps promotion screen, which is not rebuilt here: a plain screen.
 */
public class MoreApps extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.more_apps);
        setContentView(text);
    }
}
