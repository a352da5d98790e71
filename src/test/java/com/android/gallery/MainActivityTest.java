/*
 * Robolectric tests of the folder grid screen. Each test writes files under the shared storage
 * directory, launches MainActivity, and drives it through clicks, menu items and dialogs. It then
 * checks the grid, toasts, snackbars, started intents and the files left on disk. The folders
 * helper renders the grid as a "name:count" string, so one assertion covers both order and counts.
 * Several flows are deferred: new folders appear after idle(), and deletes reach the disk only on
 * a later touch or a pause, so the order of calls in each test matters.
 */
package com.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;

import com.android.gallery.activities.AlbumActivity;
import com.android.gallery.activities.MainActivity;
import com.android.gallery.activities.SettingsActivity;
import com.android.gallery.activities.SortSettings;
import com.android.gallery.models.DirectoryItem;
import com.ikm.my.persnl.gallery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class MainActivityTest extends GalleryHost {

    /**
     * Joins every adapter item as name:count, separated by single spaces, and trims the trailing
     * space. An empty grid gives an empty string, and two folders give, for example, "Cats:1
     * Trips:2".
     */
    private static String folders(MainActivity main) {
        GridView grid = grid(main, R.id.directories_grid);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            DirectoryItem folder = (DirectoryItem) grid.getAdapter().getItem(i);
            shown.append(folder.getName()).append(':').append(folder.getCount()).append(' ');
        }
        return shown.toString().trim();
    }

    /**
     * Fills the text field viewId of the current dialog, presses its positive button, then drains
     * the main looper with idle(), so anything the button posts has run before the caller asserts.
     */
    private static void answer(int viewId, String text) {
        ((EditText) dialog().findViewById(viewId)).setText(text);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void browsesPhotoFoldersWithCountsAndCoverByDate() throws Exception {
        image("Trips/a.png", 40, 3000);
        File cover = image("Trips/b.png", 40, 2000);
        image("Cats/c.png", 40, 1000);
        // The video in Clips must not produce a folder here: the default grid lists image folders
        // only, as the first assertion shows, and Trips counts both of its images.
        new File(storage, "Clips").mkdirs();
        new File(storage, "Clips/v.mp4").createNewFile();
        MainActivity main = launch();
        assertEquals("Cats:1 Trips:2", folders(main));
        // Index 1 is Trips. Its cover must be b.png, the image written with the smaller third
        // argument (2000 against a.png's 3000).
        assertEquals(cover.getPath(), ((DirectoryItem) grid(main, R.id.directories_grid).getAdapter().getItem(1)).getThumbnail());
    }

    @Test
    public void switchesBetweenPhotoAndVideoFolders() throws Exception {
        image("Trips/a.png", 40, 1000);
        new File(storage, "Clips").mkdirs();
        new File(storage, "Clips/v.mp4").createNewFile();
        MainActivity main = launch();
        // The Video button swaps the grid to folders holding videos, and Photo swaps back. No
        // idle() is needed, because each click has already refilled the adapter when the next
        // assertion reads it.
        main.findViewById(R.id.btnVideo).performClick();
        assertEquals("Clips:1", folders(main));
        main.findViewById(R.id.btnPhoto).performClick();
        assertEquals("Trips:1", folders(main));
    }

    @Test
    public void sortsFoldersByTheDialogsChoice() throws Exception {
        image("Big/a.png", 200, 1000);
        image("Apes/b.png", 20, 2000);
        image("Cats/c.png", 60, 3000);
        MainActivity main = launch();
        // Name descending orders Cats, Big, Apes, and the chosen options are kept as OR-ed
        // SortSettings flags.
        sort(main, R.id.sort_by_name, R.id.sort_descending);
        assertEquals(SortSettings.SORT_BY_NAME | SortSettings.SORT_DESCENDING, SortSettings.getFlags());
        assertEquals("Cats:1 Big:1 Apes:1", folders(main));
        // Only the size option is picked here, yet the order Big (200), Cats (60), Apes (20) runs
        // from the largest second argument to the smallest, so the descending choice made above
        // still applies.
        sort(main, R.id.sort_by_size);
        assertEquals("Big:1 Cats:1 Apes:1", folders(main));
    }

    @Test
    public void pullToRefreshShowsNewFolders() throws Exception {
        image("Trips/a.png", 40, 1000);
        MainActivity main = launch();
        image("Later/b.png", 40, 2000);
        // onRefresh is called directly, as the pull gesture would; the new folder must appear
        // after Trips without a relaunch.
        main.onRefresh();
        assertEquals("Trips:1 Later:1", folders(main));
    }

    @Test
    public void newFolderGetsPlaceholderAndToastOnceScanned() throws Exception {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.newdir);
        answer(R.id.dir_editText, "Fresh");
        // The new folder gets a znewfolder.png file on disk at once, before any idle, so the scan
        // has content to find.
        assertTrue(new File(storage, "Fresh/znewfolder.png").isFile());
        // The toast and the grid entry come only after the posted scan work runs, hence this idle.
        idle();
        assertEquals("Folder Created", toast());
        assertEquals("Fresh:1", folders(main));

        // The following rounds go through answer again; an existing name and an empty name both
        // get the same toast.
        shadowOf(main).clickMenuItem(R.id.newdir);
        answer(R.id.dir_editText, "Fresh");
        assertEquals("Directory is already exist", toast());
        shadowOf(main).clickMenuItem(R.id.newdir);
        answer(R.id.dir_editText, "");
        assertEquals("Directory is already exist", toast());
        // notes.txt is a plain file, so a folder beneath it cannot be created and the generic
        // unknown_error message is shown.
        new File(storage, "notes.txt").createNewFile();
        shadowOf(main).clickMenuItem(R.id.newdir);
        answer(R.id.dir_editText, "notes.txt/Fresh");
        assertEquals(main.getString(R.string.unknown_error), toast());
    }

    @Test
    public void newVideoFolderGetsTheAssetVideo() {
        MainActivity main = launch();
        main.findViewById(R.id.btnVideo).performClick();
        shadowOf(main).clickMenuItem(R.id.newdir);
        answer(R.id.dir_editText, "Clips");
        idle();
        // In video mode the new folder gets a placeholder.mp4 with content instead of an image,
        // and it counts as one item.
        assertTrue(new File(storage, "Clips/placeholder.mp4").length() > 0);
        assertEquals("Clips:1", folders(main));
    }

    @Test
    public void newAlbumOpensAlbumScreenOnceScanned() throws Exception {
        MainActivity main = launch();
        new File(storage, "notes.txt").createNewFile();
        shadowOf(main).clickMenuItem(R.id.newalbum);
        // As with folders, a path under the plain file notes.txt fails with unknown_error.
        answer(R.id.album_editText, "notes.txt/Summer");
        assertEquals(main.getString(R.string.unknown_error), toast());
        shadowOf(main).clickMenuItem(R.id.newalbum);
        answer(R.id.album_editText, "Summer");
        // The album screen is started only after the work posted by the dialog has run.
        idle();
        AlbumActivity album = next(main, AlbumActivity.class);
        assertEquals("Summer", album.getTitle().toString());
        assertEquals(1, grid(album, R.id.media_grid).getAdapter().getCount());

        main.findViewById(R.id.btnVideo).performClick();
        shadowOf(main).clickMenuItem(R.id.newalbum);
        // In video mode the album item is refused with a toast.
        assertEquals("Album is only for Images", toast());
    }

    @Test
    public void renamesSelectedFolderOrToastsWhy() throws Exception {
        image("Trips/a.png", 40, 1000);
        image("Taken/b.png", 40, 2000);
        MainActivity main = launch();
        GridView grid = grid(main, R.id.directories_grid);
        // Opens the rename dialog for folder 0, Trips, from the selection action bar.
        selectAndRun(grid, R.id.cab_edit, 0);
        // A name of only spaces counts as empty.
        answer(R.id.directory_name, " ");
        assertEquals(main.getString(R.string.rename_folder_empty), toast());
        answer(R.id.directory_name, "Taken");
        assertEquals(main.getString(R.string.rename_folder_error), toast());
        // A rejected name keeps the dialog open, so the next answer types into the same dialog.
        assertTrue(dialog().isShowing());
        answer(R.id.directory_name, "Journeys");
        idle();
        assertEquals(main.getString(R.string.rename_folder_ok), toast());
        assertTrue(new File(storage, "Journeys/a.png").isFile());
        // The renamed folder keeps its place before Taken, and its file moved with it.
        assertEquals("Journeys:1 Taken:1", folders(main));
    }

    @Test
    public void deletesSelectedFoldersOnNextTouchOrCancelKeepsThem() throws Exception {
        image("Trips/a.png", 40, 1000);
        image("Cats/b.png", 40, 2000);
        MainActivity main = launch();
        GridView grid = grid(main, R.id.directories_grid);
        selectAndRun(grid, R.id.cab_delete, 0);
        // The negative button abandons the delete, so the touch that would commit a pending delete
        // removes nothing.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        touch(grid);
        assertEquals("Trips:1 Cats:1", folders(main));

        selectAndRun(grid, R.id.cab_delete, 0);
        // Confirming hides Trips from the grid and shows the snackbar at once, but the directory
        // stays on disk until the next touch on the grid commits it. Cats' files are left alone.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 folder deleted", snackbar(main));
        assertEquals("Cats:1", folders(main));
        assertTrue(new File(storage, "Trips").exists());
        touch(grid);
        assertFalse(new File(storage, "Trips").exists());
        assertTrue(new File(storage, "Cats/b.png").exists());

        // A second delete, now of Cats at index 0, shows the same snackbar, so a committed delete
        // does not block the next one.
        selectAndRun(grid, R.id.cab_delete, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 folder deleted", snackbar(main));
    }

    @Test
    public void pauseCommitsConfirmedDeletesOnly() throws Exception {
        image("Trips/a.png", 40, 1000);
        // Built through a controller rather than launch, so the test can drive pause and resume
        // itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = grid(controller.get(), R.id.directories_grid);
        selectAndRun(grid, R.id.cab_delete, 0);
        // Cancelling the dialog, unlike confirming it, leaves nothing pending, so the pause below
        // deletes nothing.
        dialog().cancel();
        idle();
        controller.pause().resume();
        assertTrue(new File(storage, "Trips/a.png").exists());
        selectAndRun(grid, R.id.cab_delete, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A confirmed delete is committed by pause, with no touch needed.
        controller.pause();
        assertFalse(new File(storage, "Trips").exists());
    }

    @Test
    public void menuStartsCameraSettingsAndStorePages() {
        MainActivity main = launch();
        // Each getNextStartedActivity call takes the next intent off the queue, so every menu
        // click is checked against its own intent.
        shadowOf(main).clickMenuItem(R.id.camera);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.update);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("details?id="));
        shadowOf(main).clickMenuItem(R.id.news);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the update item shows a toast and starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.update);
        assertEquals("Internet Connection Not Available", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void asksForStorageAndOpensSettingsWhenDenied() throws Exception {
        image("Trips/a.png", 40, 1000);
        String[] storageAccess = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Storage access is denied before launch, so MainActivity asks for it with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storageAccess);
        MainActivity main = launch();
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // Results are delivered by hand. A denial toasts no_permissions and opens this app's
        // details page in system settings.
        main.onRequestPermissionsResult(1, storageAccess, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.no_permissions), toast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storageAccess);
        // Once access is granted, the same callback loads the folders.
        main.onRequestPermissionsResult(1, storageAccess, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Trips:1", folders(main));
    }

    @Test
    public void backClosesTheApp() {
        MainActivity main = launch();
        // Back finishes the activity directly rather than opening another screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
