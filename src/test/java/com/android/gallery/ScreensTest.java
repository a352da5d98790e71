/*
 * Tests of the settings and effects screens, each reached through the app's own menus. Settings
 * must store the chosen slideshow speed, and effects must write one recoloured copy of the image
 * into Example Photos.
 */
package com.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.gallery.activities.EffectsActivity;
import com.android.gallery.activities.MainActivity;
import com.android.gallery.activities.SettingsActivity;
import com.android.gallery.activities.ViewPagerActivity;
import com.ikm.my.persnl.gallery.R;

import org.junit.Test;

import java.io.File;

/** The screens that the first commit's code starts: settings and effects (the album: MainActivityTest). */
public class ScreensTest extends GalleryHost {

    @Test
    public void settingsKeepTheSlideshowSpeed() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        // The speed list is the first child of the content view, and position 0 is checked before
        // any choice.
        ListView speeds = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0, speeds.getCheckedItemPosition());
        // Picking position 2 writes 700 under the key Speed in the Speed preferences.
        speeds.performItemClick(null, 2, 2);
        assertEquals(700, settings.getSharedPreferences("Speed", 0).getInt("Speed", 0));
    }

    @Test
    public void effectsSaveTheRecolouredImageInExamplePhotos() throws Exception {
        image("Trips/a.png", 40, 1000);
        ViewPagerActivity viewer = openViewer();
        shadowOf(viewer).clickMenuItem(R.id.set_effect);
        EffectsActivity effects = next(viewer, EffectsActivity.class);
        effects.findViewById(R.id.effect_negative).performClick();
        // Negative, then grayscale, are applied in turn before saving.
        effects.findViewById(R.id.effect_grayscale).performClick();
        effects.findViewById(R.id.effect_save).performClick();
        assertEquals(effects.getString(R.string.effect_saved), toast());
        File[] saved = new File(storage, "Example Photos").listFiles();
        assertEquals(1, saved.length);
        // Reads one pixel of the only saved file: red and green may differ by at most 3, and red
        // must lie between 70 and 80.
        int pixel = BitmapFactory.decodeFile(saved[0].getPath()).getPixel(5, 5);
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 4);
        assertTrue(Math.abs(Color.red(pixel) - 75) < 6);
    }
}
