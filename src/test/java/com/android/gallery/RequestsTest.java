/*
 * Tests of answering other apps' intents. serve walks a request from MainActivity's folder grid
 * into MediaActivity and back, and each test checks the result intent or its side effect.
 * Robolectric does not launch started activities, so serve creates MediaActivity by hand from the
 * recorded intent and feeds its result back to MainActivity.
 */
package com.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.gallery.activities.MainActivity;
import com.android.gallery.activities.MediaActivity;
import com.android.gallery.stubs.ShadowWallpaperManager;
import com.ikm.my.persnl.gallery.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Other apps' requests: MainActivity -> MediaActivity -> the answer back to the caller. */
public class RequestsTest extends GalleryHost {

    /** Serves request: the user taps the first folder, then its first file; main's answer. */
    private static MainActivity serve(Intent request, boolean videos) {
        MainActivity main = start(MainActivity.class, request);
        if (videos) {
            main.findViewById(R.id.btnVideo).performClick();
        }
        click(grid(main, R.id.directories_grid), 0);
        // The folder tap records a for-result start, and MediaActivity is then created from that
        // exact intent.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        MediaActivity media = start(MediaActivity.class, opened.intent);
        click(grid(media, R.id.media_grid), 0);
        assertTrue(media.isFinishing());
        // Handing the media screen's result code and data back is what lets MainActivity finish
        // with RESULT_OK.
        shadowOf(main).receiveResult(opened.intent, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        return main;
    }

    @Test
    public void pickAnswersWithTheChosenImage() throws Exception {
        File photo = image("Trips/a.png", 40, 1000);
        // A pick answers with the file URI and grants read permission only.
        MainActivity main = serve(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), false);
        Intent answer = shadowOf(main).getResultIntent();
        assertEquals(Uri.fromFile(photo), answer.getData());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, answer.getFlags());
    }

    @Test
    public void getContentAnswersWithTypeAndGrants() throws Exception {
        File clip = new File(storage, "Clips/v.mp4");
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        // Video mode is chosen because the file is an mp4; the answer adds the MIME type and both
        // read and write grants.
        MainActivity main = serve(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), true);
        Intent answer = shadowOf(main).getResultIntent();
        assertEquals(Uri.fromFile(clip), answer.getData());
        assertEquals("video/mp4", answer.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, answer.getFlags());
    }

    @Test
    public void setWallpaperSetsTheChosenImage() throws Exception {
        image("Trips/a.png", 40, 1000);
        serve(new Intent(Intent.ACTION_SET_WALLPAPER), false);
        // ShadowWallpaperManager is this app's own shadow; the stored bitmap must be 40 pixels
        // wide, like the image written above.
        ShadowWallpaperManager wallpapers = Shadow.extract(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(40, wallpapers.getWallpaper().getWidth());
    }
}
