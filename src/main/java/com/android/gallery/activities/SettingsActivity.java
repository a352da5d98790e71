/*
 * Shows the speeds as 1 to 5 and maps a list position to milliseconds as 500 plus 100 per step,
 * both when checking the stored choice and when saving a tap.
 */
package com.android.gallery.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ikm.my.persnl.gallery.R;

/**
 * The slideshow speed: the same five choices as the viewer's speed dialog, 500 to 900 ms, kept in
 * the "Speed" preference that the viewer reads.
 */
public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String[] SPEEDS = {"1", "2", "3", "4", "5"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.slideshow_speed);
        ListView speedList = new ListView(this);
        speedList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        speedList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, SPEEDS));
        // A stored 700 checks position 2, the third entry; with nothing stored the default 500
        // checks the first.
        speedList.setItemChecked((getSharedPreferences("Speed", 0).getInt("Speed", 500) - 500) / 100, true);
        speedList.setOnItemClickListener(this);
        setContentView(speedList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // commit writes the preference synchronously; position 4 stores 900.
        getSharedPreferences("Speed", 0).edit().putInt("Speed", 500 + position * 100).commit();
    }
}
