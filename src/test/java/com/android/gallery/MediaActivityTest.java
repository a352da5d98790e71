/*
 * Robolectric tests of the screen that lists one folder's files. Tests open it from MainActivity's
 * folder grid with openFolder and check file order, sorting, how taps open images and videos,
 * sharing, copy and move between folders, and deferred deletion. files() renders the grid as
 * space-separated file names. Trips holds b.png and a.png directly plus a sub folder, while Tripsy
 * is a separate folder; only b.png and a.png are expected in Trips' grid.
 */
package com.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.android.gallery.activities.MainActivity;
import com.android.gallery.activities.MediaActivity;
import com.android.gallery.activities.ViewPagerActivity;
import com.android.gallery.models.Medium;
import com.ikm.my.persnl.gallery.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

public class MediaActivityTest extends GalleryHost {

    /**
     * Lists each grid item's file name, not its full path, in adapter order, separated by single
     * spaces.
     */
    private static String files(MediaActivity media) {
        GridView grid = grid(media, R.id.media_grid);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.append(new File(((Medium) grid.getAdapter().getItem(i)).getPath()).getName()).append(' ');
        }
        return shown.toString().trim();
    }

    /**
     * Writes the shared fixture. The asserted default order, b.png then a.png, matches their third
     * arguments, 1000 then 2000.
     */
    private void addTrips() throws Exception {
        image("Trips/b.png", 80, 1000);
        image("Trips/a.png", 40, 2000);
        image("Trips/sub/c.png", 40, 3000);
        image("Tripsy/d.png", 40, 4000);
    }

    private MediaActivity trips() throws Exception {
        addTrips();
        // Folder 0 is Trips, whose title the first test checks.
        return openFolder(launch(), 0);
    }

    /** Selects Trips' first file for menuId, then pastes in Cats. */
    private MediaActivity pasteInCats(int menuId) throws Exception {
        // AsyncTask work then runs inline on the calling thread, so the paste has finished before
        // the toast and grid are read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        addTrips();
        image("Cats/c.png", 40, 500);
        MainActivity main = launch();
        // Cats (500) sits at index 0 of the folder grid and Trips at 1.
        MediaActivity trips = openFolder(main, 1);
        // Marks Trips' first file, b.png, for copy or move; that choice must still hold after
        // another folder is opened for the paste.
        selectAndRun(grid(trips, R.id.media_grid), menuId, 0);
        MediaActivity cats = openFolder(main, 0);
        shadowOf(cats).clickMenuItem(R.id.paste);
        idle();
        return cats;
    }

    @Test
    public void showsTheFolderFilesSortedByTheDialogsChoice() throws Exception {
        MediaActivity media = trips();
        assertEquals("Trips", media.getTitle().toString());
        assertEquals("b.png a.png", files(media));
        // Size descending keeps b.png (80) before a.png (40). Name with descending still set gives
        // b before a, and ascending then flips them to a, b.
        sort(media, R.id.sort_by_size, R.id.sort_descending);
        assertEquals("b.png a.png", files(media));
        sort(media, R.id.sort_by_name);
        assertEquals("b.png a.png", files(media));
        sort(media, R.id.sort_ascending);
        assertEquals("a.png b.png", files(media));
    }

    @Test
    public void opensImagesInTheViewerAndVideosInAPlayer() throws Exception {
        MediaActivity media = trips();
        // Position 1 is a.png, and the viewer gets its path in the medium extra.
        click(grid(media, R.id.media_grid), 1);
        Intent viewer = shadowOf(media).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(new File(storage, "Trips/a.png").getPath(), viewer.getStringExtra("medium"));

        new File(storage, "Clips").mkdirs();
        new File(storage, "Clips/v.mp4").createNewFile();
        MainActivity main = launch();
        main.findViewById(R.id.btnVideo).performClick();
        MediaActivity clips = openFolder(main, 0);
        assertTrue(((Medium) grid(clips, R.id.media_grid).getAdapter().getItem(0)).isVideo());
        click(grid(clips, R.id.media_grid), 0);
        Intent player = shadowOf(clips).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());
        assertEquals(Uri.fromFile(new File(storage, "Clips/v.mp4")), player.getData());
    }

    @Test
    public void pullToRefreshShowsNewFiles() throws Exception {
        MediaActivity media = trips();
        image("Trips/e.png", 40, 5000);
        media.onRefresh();
        // e.png, with the largest third argument (5000), lands last.
        assertEquals("b.png a.png e.png", files(media));
    }

    @Test
    public void sharesOneFileOrSeveral() throws Exception {
        MediaActivity media = trips();
        GridView grid = grid(media, R.id.media_grid);
        selectAndRun(grid, R.id.cab_share, 0);
        // The started activity carries the real share intent in EXTRA_INTENT, as a chooser does;
        // one file uses ACTION_SEND with the image's MIME type.
        Intent one = shadowOf(media).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("image/png", one.getType());
        selectAndRun(grid, R.id.cab_share, 1);
        Intent several = shadowOf(media).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The second run shares two files in one ACTION_SEND_MULTIPLE intent.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals(2, several.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void copyThenPasteInAnotherFolder() throws Exception {
        MediaActivity cats = pasteInCats(R.id.cab_copy);
        assertEquals("File paste successfully", toast());
        // Cats now lists its own c.png, then the copy of b.png, and the original stays in Trips.
        assertEquals("c.png b.png", files(cats));
        assertTrue(new File(storage, "Trips/b.png").exists());
        // After a paste, pasting again only asks the user to copy something.
        shadowOf(cats).clickMenuItem(R.id.paste);
        assertEquals("Please, Copy items", toast());
    }

    @Test
    public void moveThenPasteInAnotherFolder() throws Exception {
        MediaActivity cats = pasteInCats(R.id.cab_move);
        assertEquals("File moved successfully", toast());
        assertEquals("c.png b.png", files(cats));
        // A move removes the source file.
        assertFalse(new File(storage, "Trips/b.png").exists());
    }

    @Test
    public void deletesOnNextTouchAndTheLastFileClosesTheFolder() throws Exception {
        MediaActivity media = trips();
        GridView grid = grid(media, R.id.media_grid);
        selectAndRun(grid, R.id.cab_delete, 0);
        // Neither the negative button nor cancel removes anything.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        selectAndRun(grid, R.id.cab_delete, 0);
        dialog().cancel();
        idle();
        assertEquals("b.png a.png", files(media));
        selectAndRun(grid, R.id.cab_delete, 0);
        // A confirmed delete hides b.png and shows the snackbar at once, while the file stays on
        // disk until the next touch on the grid.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 file deleted", snackbar(media));
        assertEquals("a.png", files(media));
        assertTrue(new File(storage, "Trips/b.png").exists());
        touch(grid);
        assertFalse(new File(storage, "Trips/b.png").exists());

        // Emptying the sub folder by hand leaves a.png as Trips' last content, so deleting it
        // finishes the screen and removes Trips itself.
        new File(storage, "Trips/sub/c.png").delete();
        new File(storage, "Trips/sub").delete();
        selectAndRun(grid, R.id.cab_delete, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(media.isFinishing());
        assertFalse(new File(storage, "Trips").exists());
    }
}
