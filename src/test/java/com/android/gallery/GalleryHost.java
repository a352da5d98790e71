/*
 * Base for Robolectric tests: setUpHost runs before each test to find the emulated external
 * storage, register MediaStoreProvider under the media authority, grant both storage permissions
 * and reset the static state the activities share. The helpers then drive the app as a user would:
 * launch MainActivity, click grid cells, follow the intent each activity started into the next
 * activity, choose from contextual and sort menus, and read back toasts, snackbars and dialogs.
 * Tests make real image files with image so scans and decoders see real data.
 */
package com.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.android.gallery.activities.MainActivity;
import com.android.gallery.activities.MediaActivity;
import com.android.gallery.activities.SortSettings;
import com.android.gallery.activities.ViewPagerActivity;
import com.android.gallery.stubs.MediaStoreProvider;
import com.ikm.my.persnl.gallery.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The host's part for the tests: storage access granted, the media store stand-in registered,
 * the app's process-wide state as at a fresh start, and the user's taps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GalleryHost {
    protected File storage;

    @Before
    public void setUpHost() {
        storage = Environment.getExternalStorageDirectory();
        // The media authority is the one MediaStore queries use, so the app's queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Static fields outlive an activity in the test process, so each test starts them again
        // from defaults.
        MainActivity.mediaType = 0;
        SortSettings.setFlags(0);
        MediaActivity.copyPaths = null;
        MediaActivity.movePaths = null;
    }

    /** Writes a real PNG of width x 3/4 width pixels under external storage, dated date. */
    protected File image(String path, int width, long date) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        // Height uses integer division: width 400 gives 400 x 300, width 10 gives 10 x 7.
        Bitmap bitmap = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The date becomes the file's modification time.
        file.setLastModified(date);
        return file;
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, such as posted UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, as a
        // launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static MainActivity launch() {
        return start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** Opens the folder at position of the main grid. */
    protected static MediaActivity openFolder(MainActivity main, int position) {
        // A click needs the cell's view, so the adapter builds one for the position.
        click(grid(main, R.id.directories_grid), position);
        return next(main, MediaActivity.class);
    }

    /** Opens the first file of the first folder in the viewer. */
    protected static ViewPagerActivity openViewer() {
        MediaActivity media = openFolder(launch(), 0);
        click(grid(media, R.id.media_grid), 0);
        return next(media, ViewPagerActivity.class);
    }

    /** The activity that from started last, made from its intent as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent the shadow recorded as started, so successive calls see successive
        // launches; the assert fails the test when another activity was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static GridView grid(Activity activity, int id) {
        return (GridView) activity.findViewById(id);
    }

    protected static void click(GridView grid, int position) {
        // The view comes fresh from the adapter, and the id passed equals the position, as the
        // adapters' getItemId returns.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Long-press selection of the positions, then the contextual menu item. */
    protected static void selectAndRun(GridView grid, int menuId, int... positions) {
        for (int position : positions) {
            grid.setItemChecked(position, true);
        }
        // The grid has no public getter for its action mode, so the private field is read; it is
        // null unless checking items started a mode.
        ActionMode mode = ReflectionHelpers.getField(grid, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(menuId, 0);
    }

    /** The sort menu item, then the dialog's choices and OK. */
    protected static void sort(Activity activity, int... choices) {
        // Each choice is a radio button id in the dialog's view; clicking checks it before OK
        // reads the groups.
        shadowOf(activity).clickMenuItem(R.id.sort);
        for (int choice : choices) {
            dialog().findViewById(choice).performClick();
        }
        // OK runs the listener, which stores the flags and calls onSortChanged; idle then runs
        // whatever that posted.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static void touch(GridView grid) {
        // Only an ACTION_DOWN at 1,1 is sent, with no ACTION_UP after it.
        grid.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    protected static AlertDialog dialog() {
        // The most recently shown dialog, cast to the AppCompat type that SortOptionsDialog
        // builds.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String snackbar(Activity activity) {
        // Reads the text view inside the support library's Snackbar; it throws when no snackbar is
        // showing.
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    protected static String toast() {
        // Text of the last toast shown, such as one from FileUtils.showToast.
        return ShadowToast.getTextOfLatestToast();
    }
}
