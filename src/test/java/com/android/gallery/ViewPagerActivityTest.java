/*
 * Robolectric tests of the full-screen viewer. Most tests open it on the first of Trips' three
 * images through openViewer, then drive menu items, dialogs and the pager. They check titles,
 * full-screen toggling, details, share and chooser intents, deferred deletes, rename, crop and
 * slideshow timing. chosen() unwraps the chooser's EXTRA_INTENT for intents aimed at other apps.
 * Some flows depend on the main looper clock, which tests advance with idleFor, and two tests read
 * or set static ClipboardState fields.
 */
package com.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.gallery.activities.ViewPagerActivity;
import com.android.gallery.MyViewPager;
import com.ikm.my.persnl.gallery.R;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

public class ViewPagerActivityTest extends GalleryHost {

    /** The viewer on Trips' first file, as the user opens it from the grids. */
    private ViewPagerActivity viewer() throws Exception {
        // Three images give the pager three pages, and the viewer opens on a.png.
        image("Trips/a.png", 40, 1000);
        image("Trips/b.png", 40, 2000);
        image("Trips/c.png", 40, 3000);
        return openViewer();
    }

    private static MyViewPager pager(Activity viewer) {
        return (MyViewPager) viewer.findViewById(R.id.view_pager);
    }

    /**
     * Takes the next started activity off the queue and returns the intent wrapped in its
     * EXTRA_INTENT, where a chooser carries it.
     */
    private static Intent chosen(Activity viewer) {
        return shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsImagesAndSwipes() throws Exception {
        ViewPagerActivity viewer = viewer();
        assertEquals("a.png", viewer.getTitle().toString());
        assertEquals(3, pager(viewer).getAdapter().getCount());
        // Moving to page 2 retitles the screen with that file's name.
        pager(viewer).setCurrentItem(2);
        assertEquals("c.png", viewer.getTitle().toString());
    }

    @Test
    public void opensAnotherAppsContentUri() throws Exception {
        File photo = image("Trips/b.png", 40, 2000);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Looks up b.png's MediaStore row id, so the viewer can be opened by content URI as
        // another app would open it.
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(images, new String[]{"_id"}, "_data = ?", new String[]{photo.getPath()}, null);
        row.moveToFirst();
        ViewPagerActivity viewer = start(ViewPagerActivity.class, new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(images, row.getLong(0))));
        assertEquals("b.png", viewer.getTitle().toString());
        // An id with no row makes the viewer finish with unknown_error.
        ViewPagerActivity missing = start(ViewPagerActivity.class, new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(images, 999)));
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.unknown_error), toast());
    }

    @Test
    public void tapTogglesFullScreen() throws Exception {
        ViewPagerActivity viewer = viewer();
        // The viewer starts full screen with the action bar hidden. Each tap toggles it, and idle
        // lets the posted change run.
        assertFalse(viewer.getSupportActionBar().isShowing());
        viewer.findViewById(R.id.photo_view).performClick();
        idle();
        assertTrue(viewer.getSupportActionBar().isShowing());
        viewer.findViewById(R.id.photo_view).performClick();
        idle();
        assertFalse(viewer.getSupportActionBar().isShowing());
    }

    @Test
    public void detailsShowNameAndResolution() throws Exception {
        ViewPagerActivity viewer = viewer();
        shadowOf(viewer).clickMenuItem(R.id.menu_details);
        android.app.Dialog details = ShadowDialog.getLatestDialog();
        // Each text ends in a newline, and the 40-pixel test image is reported as 40 x 30.
        assertEquals("a.png\n", ((TextView) details.findViewById(R.id.title_d)).getText().toString());
        assertEquals("40 x 30\n", ((TextView) details.findViewById(R.id.resolution_d)).getText().toString());
        details.findViewById(R.id.prop_cancel).performClick();
        assertFalse(details.isShowing());
    }

    @Test
    public void sharesTheCurrentImage() throws Exception {
        ViewPagerActivity viewer = viewer();
        shadowOf(viewer).clickMenuItem(R.id.menu_share);
        Intent share = chosen(viewer);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(storage, "Trips/a.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deletesOnNextActionAndTheLastFileClosesTheFolder() throws Exception {
        ViewPagerActivity viewer = viewer();
        for (int left = 2; left >= 0; left--) {
            shadowOf(viewer).clickMenuItem(R.id.menu_delete);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // left runs 2, 1, 0. The pager shows 2, then 1, then still 1 page, and c.png is still
            // on disk after the first two confirms but gone after the third.
            assertEquals(Math.max(left, 1), pager(viewer).getAdapter().getCount());
            assertTrue(new File(storage, "Trips/c.png").exists() == left > 0);
        }
        idle();
        // With the last file gone, the viewer finishes and the empty Trips folder is removed.
        assertTrue(viewer.isFinishing());
        assertFalse(new File(storage, "Trips").exists());
    }

    @Test
    public void renamesOrToastsWhy() throws Exception {
        ViewPagerActivity viewer = viewer();
        shadowOf(viewer).clickMenuItem(R.id.menu_edit);
        EditText name = (EditText) dialog().findViewById(R.id.file_name);
        // An empty name and a name with a slash each toast and leave the file alone. The dialog
        // stays open across rounds, so the same EditText is reused.
        name.setText("");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(viewer.getString(R.string.rename_file_empty), toast());
        name.setText("no/such");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(viewer.getString(R.string.rename_file_error), toast());
        name.setText("sunset");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Typing only a base name keeps the original extension, and the title follows the new
        // name.
        assertTrue(new File(storage, "Trips/sunset.png").exists());
        assertEquals("sunset.png", viewer.getTitle().toString());
    }

    @Test
    public void cropsIntoExamplePhotos() throws Exception {
        ViewPagerActivity viewer = viewer();
        // The crop result handed back below points at cropped.png, outside Trips.
        File cropped = image("cropped.png", 30, 0);
        for (int hour = 0; hour < 2; hour++) {
            shadowOf(viewer).clickMenuItem(R.id.menu_crop);
            ShadowActivity.IntentForResult crop = shadowOf(viewer).getNextStartedActivityForResult();
            assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
            // The crop screen itself is not run; its RESULT_OK with EXTRA_OUTPUT is delivered
            // directly.
            shadowOf(viewer).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));
            assertEquals("Crop image saved to Example Photos folder", toast());
            // Each round moves the main looper clock on by an hour. After both rounds Example
            // Photos must hold two files, and the first must decode at 30 by 22 pixels.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        }
        File[] saved = new File(storage, "Example Photos").listFiles();
        assertEquals(2, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(30, picture.getWidth());
        assertEquals(22, picture.getHeight());
    }

    @Test
    public void gifsCannotBeCroppedOrEdited() throws Exception {
        // A GIF refuses both crop and effects, each with its own toast.
        image("Trips/a.gif", 40, 1000);
        ViewPagerActivity viewer = openViewer();
        shadowOf(viewer).clickMenuItem(R.id.menu_crop);
        assertEquals("Crop isn't supported for this image", toast());
        shadowOf(viewer).clickMenuItem(R.id.set_effect);
        assertEquals("Effect isn't supported for this image", toast());
    }

    @Test
    public void editAndViewChoosersGetTheCurrentImage() throws Exception {
        ViewPagerActivity viewer = viewer();
        Uri current = Uri.fromFile(new File(storage, "Trips/a.png"));
        // Edit, use-as, wallpaper and open-with all go through a chooser; edit and wallpaper carry
        // the current file URI.
        shadowOf(viewer).clickMenuItem(R.id.set_filters);
        Intent filters = chosen(viewer);
        assertEquals(Intent.ACTION_EDIT, filters.getAction());
        assertEquals(current, filters.getData());
        shadowOf(viewer).clickMenuItem(R.id.menu_set_use_as);
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(viewer).getAction());
        shadowOf(viewer).clickMenuItem(R.id.menu_set_as_wallpaper);
        assertEquals(current, chosen(viewer).getData());
        shadowOf(viewer).clickMenuItem(R.id.menu_set_openwith);
        assertEquals(Intent.ACTION_VIEW, chosen(viewer).getAction());
    }

    @Test
    public void editItemsShowInPhotoModeOnly() throws Exception {
        ViewPagerActivity viewer = viewer();
        Menu menu = new RoboMenu(viewer);
        // A fresh RoboMenu is filled each time, so item visibility reflects the mode at that
        // moment.
        viewer.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_crop).isVisible());
        // imageMode is static; switching it off before rebuilding the menu hides the slideshow
        // item.
        ClipboardState.imageMode = false;
        menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.set_slide).isVisible());
    }

    @Test
    public void slideshowAdvancesAtTheChosenSpeedUntilStopped() throws Exception {
        ViewPagerActivity viewer = viewer();
        // With the choreographer paused, frame callbacks wait for the main looper clock. The loops
        // below move that clock in 32 steps of 50 ms, 1.6 s in all.
        ShadowChoreographer.setPaused(true);
        shadowOf(viewer).clickMenuItem(R.id.set_slide);
        assertEquals("Slideshow Started", toast());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ss_cancel).getVisibility());
        for (int step = 0; step < 32; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Within that time the slideshow has moved past the first page.
        assertTrue(pager(viewer).getCurrentItem() > 0);

        viewer.findViewById(R.id.ss_effects).performClick();
        ((android.support.v7.app.AlertDialog) dialog()).getListView().performItemClick(null, 3, 3);
        assertEquals(800, viewer.getSharedPreferences("Speed", 0).getInt("Speed", 0));
        viewer.findViewById(R.id.ss_cancel).performClick();
        assertEquals("Slideshow Stopped", toast());
        // Stopping clears the static slideshowRunning flag.
        assertFalse(ClipboardState.slideshowRunning);

        shadowOf(viewer).clickMenuItem(R.id.set_slide);
        // Back during a running slideshow must stop it: after another 1.6 s, the private
        // slideshowAnimator field, read by reflection, is not started.
        viewer.onBackPressed();
        for (int step = 0; step < 32; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(((Animator) ReflectionHelpers.getField(viewer, "slideshowAnimator")).isStarted());
    }
}
