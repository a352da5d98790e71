/*
 * Shows the media of one folder in a swipeable pager, starting at a path taken from the intent's
 * data URI or from its "medium" extra. onCreate resolves that path, loadMediums reads the folder's
 * images or videos from MediaStore, and the sorted list goes to MediaPagerAdapter; each page
 * change then refreshes the title and the static detail fields through updateCurrentMedium. Much
 * of the state is static (mediums, position, pendingDeletePath, deletedPath, fullscreen) and is
 * shared by the pager callbacks, the delete flow and the slideshow listener. Deleting is two-step
 * when more than one medium remains: deleteCurrent marks the path pending and reloads without it,
 * and deleteCurrentFile, called on touch, menu action, fullscreen toggle and pause, removes it
 * from disk. The options menu also starts rename, crop, share, a property dialog, external editors
 * and an AnimatorSet-driven slideshow.
 */
package com.android.gallery.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery.ClipboardState;
import com.android.gallery.FileUtils;
import com.android.gallery.MyViewPager;
import com.android.gallery.adapters.MediaPagerAdapter;
import com.android.gallery.models.Medium;
import com.android.gallery.ui.listeners.FullscreenToggleListener;
import com.ikm.my.persnl.gallery.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for page changes, system UI visibility changes, pager touches and
 * fullscreen toggles, so all of these callbacks read and write the same fields below.
 */
public class ViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnSystemUiVisibilityChangeListener, View.OnTouchListener, FullscreenToggleListener {

    private static final String TAG = ViewPagerActivity.class.getSimpleName();

    /**
     * Media of the current folder in sorted order; the adapter, the delete flow and the slideshow
     * index into it by position. Each load replaces the whole list, and a rename swaps one entry
     * in place.
     */
    private static List<Medium> mediums;
    private static ActionBar actionBar;

    /**
     * Path the viewer opened on; loadMediums uses it to pick the starting position.
     */
    private static String initialPath;
    /**
     * Parent folder of initialPath; it bounds the MediaStore query and is the folder
     * removeEmptyFolder may delete.
     */
    private static String folderPath;
    /**
     * Path chosen for deletion but not yet removed from disk; the empty string means nothing is
     * pending. loadMediums skips it, so the page leaves the pager before the file leaves the disk.
     */
    private static String pendingDeletePath;
    /**
     * Path already deleted whose media scan has not reported back; loadMediums skips it too, and
     * onDeleteScanCompleted clears it.
     */
    private static String deletedPath;
    MyViewPager viewPager;
    ImageView undoButton, slideshowCancelButton, slideshowEffectsButton;
    /**
     * Whether the bars should be hidden; onFullscreenToggle flips it and
     * onSystemUiVisibilityChange forces it false when the system shows them.
     */
    private static boolean fullscreen;
    /**
     * Set when a deletion is deferred, so the next touch on the pager commits it.
     */
    private static boolean deletePending;
    /**
     * Index of the current medium; loadMediums sets it to the opened file, onPageSelected to the
     * selected page, and the slideshow listener advances it.
     */
    public static int position;
    private Uri editUri;
    int imageWidth, imageHeight;
     Uri mediaUri = null;
    MediaPagerAdapter adapter;
    /**
     * Checked item of the speed dialog, 0 to 4, kept static so the next dialog opens on the last
     * pick.
     */
    static int speedChoice;
    AlertDialog speedDialog;
    static float sizeMb;
    static int orientation;
    static String fileName, dateTime, currentPath, extension;
    String detailText, titleText, pathText, sizeText, resolutionText, orientationText, dateText;
    TextView detailView, titleView, pathView, sizeView, resolutionView, orientationView, dateView;
    /**
     * Milliseconds per slideshow step; the speed dialog maps its five items to 500 through 900.
     */
    int slideDelay = 500;
    /**
     * Null until the first slideshow, which is why the lifecycle and speed code check it before
     * use.
     */
    AnimatorSet slideshowAnimator;
    Dialog propertyDialog;     // Property Dialog

    private File editFile=null;
    /**
     * File the last crop was written to; handleCropResult sets it before writing and then passes
     * it to the media scan.
     */
    private   File croppedFile=null;

    // Crop Code

    public Uri cropInputUri;

    /**
     * Source file of the last crop request, taken from MediaActivity.selectedPath.
     */
    private File cropFile=null;


    private int getSpeed(String key) {
        // Reads the delay from the "Speed" preferences file that saveSpeed writes, with 500 ms
        // when nothing has been saved.
        SharedPreferences preferences = getSharedPreferences("Speed", MODE_PRIVATE);
        return preferences.getInt(key, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only the crop request is handled; other results are ignored.
        if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode,result);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the shared flag matters because the slideshow's end listener checks it before
        // every next step.
        ClipboardState.slideshowRunning = false;
    }

    private void handleCropResult(int resultCode, Intent result) {
        // On success the crop output is decoded, written as a new JPEG in an "Example Photos"
        // folder under external storage, and handed to the media scanner. A failed decode or write
        // shows the unknown-error toast and returns before the scan and the success toast;
        // Crop.RESULT_ERROR shows the crop library's message, and any other result code does
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            try {
                {File sd = Environment.getExternalStorageDirectory();
                    File folders = new File(sd.getAbsolutePath() + "/Example Photos/");
                    // mkdirs returns false when the folder already exists; the result is not
                    // checked, and the write below reports any real failure.
                    folders.mkdirs();
                    Time today = new Time(Time.getCurrentTimezone());
                    today.setToNow();
                    // The name holds the date and the time to the second, for example
                    // "Image_20260105_093007.jpg" at 9:30:07 on 5 January 2026.
                    final String imageName = "Image_" + today.format("%Y%m%d_%H%M%S") + ".jpg";
                    croppedFile = new File(folders, imageName);
                    // try-with-resources closes the stream even when decoding or compressing
                    // throws.
                    try (OutputStream out = new FileOutputStream(croppedFile)) {
                        // Crop.getOutput takes the output URI out of the result intent; getBitmap
                        // decodes that image fully into memory.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Crop.getOutput(result));
                        // The bytes are JPEG at quality 100, as the extension says.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FileUtils.showToast(getApplicationContext(), R.string.unknown_error);
                        return;
                    }
                }
            } catch (Exception e) {
            }
            try {
                // The scan makes the new file show up in MediaStore queries such as loadMediums.
                scanMedia(croppedFile);
                Toast.makeText(getApplicationContext(), "Crop image saved to Example Photos folder", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void scanMedia(File file) {
        // The completion callback is empty, so nothing waits for this scan.
        MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });

    }

    // for Speed

    private void saveSpeed(String key, int value) {
        // commit writes synchronously, so a getSpeed right after it already sees the new value.
        SharedPreferences s = getSharedPreferences("Speed", MODE_PRIVATE);
        SharedPreferences.Editor ed = s.edit();
        ed.putInt(key, value);
        ed.commit();

    }

    // to get detailed info of an image
    private String withNewline(String s) {
        // A null argument yields the text "null" followed by the line break, as string
        // concatenation does.
        return s + "\n";
    }

    private void setImageWidth(int width) {
        this.imageWidth = width;
    }

    private void fillDetails() {

        // Copies the fields set by updateCurrentMedium and loadImageSize into the dialog's views;
        // the views must already be bound, as showPropertyDialog does just before calling this.
        this.detailText = withNewline("");
        this.titleText = withNewline(fileName);
        this.pathText = withNewline(MediaActivity.selectedPath);
        this.sizeText = withNewline(sizeMb + " MB");
        // getResolution returns null when a side is -1, and the concatenation then shows "null".
        this.resolutionText = withNewline(getResolution() + "");
        this.orientationText = withNewline(orientation + "");
        this.dateText = withNewline(dateTime);

        detailView.setText(this.detailText);
        titleView.setText(this.titleText);
        pathView.setText(this.pathText);
        sizeView.setText(this.sizeText);
        resolutionView.setText(this.resolutionText);
        orientationView.setText(this.orientationText);
        dateView.setText(this.dateText);
    }

    private int getImageWidth() {
        return this.imageWidth;
    }

    // share function
    private void share() {
        // Shares the medium at position, which getCurrentMedium clamps to the end of the list.
        FileUtils.shareMedium(getCurrentMedium(), this);
    }

    // delete function- 1)Delete current file
    private void deleteCurrent() {
        // With one medium left the file is deleted at once. Otherwise deletion is deferred: the
        // path is marked pending, the list reloads without it, and deleteCurrentFile later removes
        // the file on the next touch, menu action, fullscreen toggle or pause.
        pendingDeletePath = getCurrentFile().getAbsolutePath();

        // With one medium a reload would leave nothing to show, so the file goes now; the scan
        // callback then reloads, and if the scan has dropped the entry, finishIfEmpty closes the
        // activity.
        if (mediums.size() <= 1) {
            deleteCurrentFile();
       } else {
            FileUtils.showToast(this, R.string.file_deleted);
            undoButton.setVisibility(View.GONE);
            deletePending = true;
            reloadMediums();
        }
    }

    private void deleteCurrentFile() {
        // Does nothing when no path is pending, which is why touch, menu, toggle and pause can all
        // call it freely. On a successful delete the path moves to deletedPath until the media
        // scan reports back, so a reload in between still leaves it out.
        if (!pendingDeletePath.isEmpty()) {
            deletePending = false;
            deletedPath = "";

            if (new File(pendingDeletePath).delete()) {
                deletedPath = pendingDeletePath;

                MediaScannerConnection.scanFile(ViewPagerActivity.this, new String[]{pendingDeletePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        onDeleteScanCompleted();
                    }
                });
            }

            // Cleared even when delete returned false; the file then shows again on the next
            // reload.
            pendingDeletePath = "";
            undoButton.setVisibility(View.GONE);
        }
    }

    private boolean finishIfEmpty() {
        // Returns true after finishing the activity, also trying to remove the folder; callers
        // must return at once when it does.
        if (mediums.size() <= 0) {
            removeEmptyFolder();
            finish();
            return true;
        }
        return false;
    }


    // rename- 1) editbox
    private void showRenameDialog() {
        // The current name is split at its last dot into name and extension fields. For
        // "IMG_1.final.jpg" they get "IMG_1.final" and "jpg"; a name without a dot (dotAt -1) or
        // starting with one (dotAt 0) returns without a dialog.
        final File currentFile = getCurrentFile();
        final String oldName = currentFile.getName();
        final int dotAt = oldName.lastIndexOf(".");

        if (dotAt <= 0) {
            return;
        }
        final String oldFilename = oldName.substring(0, dotAt);
        final String oldExtension = oldName.substring(dotAt + 1, oldName.length());
        View view = getLayoutInflater().inflate(R.layout.rename_file, null);

        final EditText filename = (EditText) view.findViewById(R.id.file_name);
        filename.setText(oldFilename);

        final EditText extension = (EditText) view.findViewById(R.id.extension);
        extension.setText(oldExtension);
        ((TextView) view.findViewById(R.id.file_path)).setText(currentFile.getParent() + "/");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.rename_file));
        builder.setView(view);
        // The buttons get null listeners here and a real one after show, because a listener set on
        // the button itself keeps the dialog open when the input is rejected.
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton only returns the button once the dialog is shown, so this must follow
        // dialog.show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newFilename = filename.getText().toString().trim();
                String newExtension = extension.getText().toString().trim();

                if (newFilename.isEmpty() || newExtension.isEmpty()) {
                    FileUtils.showToast(getApplicationContext(), R.string.rename_file_empty);
                    return;
                }
                File newFile = new File(currentFile.getParent(), newFilename + "." + newExtension);
                // renameTo reports failure by returning false; the dialog then stays open with an
                // error toast.
                if (currentFile.renameTo(newFile)) {
                    int index = viewPager.getCurrentItem();
                    // The entry at the pager's current page is replaced with date 0 and the new
                    // length; the list is not re-sorted, so the page keeps its place.
                    mediums.set(index, new Medium(newFile.getAbsolutePath(), mediums.get(index).isVideo(), 0, newFile.length()));

                    String[] scanFiles = new String[2];
                    scanFiles[0] = currentFile.getAbsolutePath();
                    scanFiles[1] = newFile.getAbsolutePath();
                    // Both paths are scanned so MediaStore drops the old entry and indexes the new
                    // one.
                    MediaScannerConnection.scanFile(getApplicationContext(), scanFiles, null, null);

                    updateCurrentMedium();
                    dialog.dismiss();
                } else {
                    FileUtils.showToast(getApplicationContext(), R.string.rename_file_error);
                }
            }
        });
    }

    private void removeEmptyFolder() {
        // The folder is deleted only when it is a directory with no entries; its path is scanned
        // in either case.
        final File dir = new File(folderPath);
        if (dir.isDirectory() && dir.listFiles().length == 0) {
            dir.delete();
        }
        String[] scanFiles = new String[1];
        scanFiles[0] = folderPath;
        MediaScannerConnection.scanFile(getApplicationContext(), scanFiles, null, null);
    }

    // LoadMediums through media.MediaStore

    private List<Medium> loadMediums() {
        // Rows are fetched by a LIKE prefix on DATA and then narrowed by a regex to direct
        // children of folderPath, skipping the pending and just-deleted paths. The list is sorted
        // by the configured order, and position is set to the index of initialPath when it is
        // present; otherwise position keeps its old value, for example after that file was
        // deleted.
        List<Medium> mediums = new ArrayList<>();

        // mediaType 0 lists images and 1 videos; any other value keeps the previous mediaUri,
        // which starts as null.
        if (MainActivity.mediaType == 0) {
            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (MainActivity.mediaType == 1) {
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // The prefix also matches subfolders and siblings such as folderPath + "2", and % or _ in
        // the path act as wildcards; the regex below filters out what they let through.
        String where = MediaStore.Images.Media.DATA + " like ? ";
        String[] args = new String[]{folderPath + "%"};
        String[] columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.MediaColumns.SIZE};
        Cursor cursor = getContentResolver().query(mediaUri, columns, where, args, null);
        // Pattern.quote keeps the folder path literal, and "/[^/]*" admits exactly one more
        // segment: for /sdcard/DCIM, /sdcard/DCIM/a.jpg matches but /sdcard/DCIM/x/b.jpg does not.
        String selection = Pattern.quote(folderPath) + "/[^/]*";
        Log.e(TAG, "uri : " + mediaUri);
        Log.e(TAG, "columns : " + columns);
        Log.e(TAG, "where : " + where);
        Log.e(TAG, "args : " + args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

               int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);


                do {
                    String path = cursor.getString(pathIndex);
                    // continue inside a do-while jumps to the moveToNext condition, so skipped
                    // rows still advance the cursor.
                    if (!path.matches(selection) || path.equals(pendingDeletePath) || path.equals(deletedPath)) {
                        continue;
                    }

                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                    // Whether an entry is a video comes from the current mediaType, not from the
                    // row.
                    mediums.add(new Medium(path, MainActivity.mediaType == 1, date, size));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The sort order from config is copied into Medium's static field before Collections.sort
        // runs.
        Medium.sorting = config.getSorting();
        Collections.sort(mediums);

        int index = 0;
        for (Medium item : mediums) {
            if (item.getPath().equals(initialPath)) {
                position = index;
                break;
            }
            index++;
        }

        return mediums;
    }

    private void hideSystemBars() {
        FileUtils.hideBars(actionBar, getWindow());
    }

    private void showSystemBars() {
        FileUtils.showBars(actionBar, getWindow());
    }

    private void updateCurrentMedium() {
        // Reads the medium at the pager's current item rather than the position field;
        // onPageSelected calls this before it updates position.
        this.setTitle(FileUtils.getFilename(mediums.get(viewPager.getCurrentItem()).getPath()));
        MediaActivity.selectedPath = mediums.get(viewPager.getCurrentItem()).getPath();

        // get current image extension,date,size etc

        currentPath = mediums.get(viewPager.getCurrentItem()).getPath();
        // The text after the last literal dot is the extension: "/a/b/photo.JPG" gives "JPG",
        // while "/a.b/photo" gives "b/photo" because the dot is in a folder name.
        final String[] temp = currentPath.split("\\.");
        extension = temp[temp.length - 1];

        File file = new File(currentPath);
        // Integer division to whole kibibytes comes first, then a float division: 2,400,000 bytes
        // gives 2343, then about 2.288 MB, and files under 1024 bytes show 0.0.
        sizeMb = file.length() / 1024 / 1024.0f;

        fileName = file.getName();

        // A file without an EXIF date sets dateTime to null; an IOException leaves the previous
        // medium's date in place.
        try {
            ExifInterface exif = new ExifInterface(currentPath);
            dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    private Medium getCurrentMedium() {
        // Clamps position to the last index when the list has shrunk below it.
        if (position >= mediums.size()) position = mediums.size() - 1;
        return mediums.get(position);
    }

    private File getCurrentFile() {
        return new File(getCurrentMedium().getPath());
    }

    private void adjustLayoutMargins() {
        Resources resources = getResources();
        // Moves the undo button below the status and action bars, and outside portrait also adds
        // the navigation bar width to its right margin; the params object is changed in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) undoButton.getLayoutParams();
        int statusBarHeight = FileUtils.getStatusBarHeight(resources);
        int actionBarHeight = FileUtils.getActionBarHeight(getApplicationContext(), resources);

        int top = statusBarHeight + actionBarHeight;
        int right = params.rightMargin;

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            right += FileUtils.getNavigationBarWidth(resources);
        }

        params.setMargins(params.leftMargin, top, right, params.bottomMargin);
    }

    private void onDeleteScanCompleted() {
        // The scan has finished, so the path no longer needs skipping. The callback may arrive off
        // the UI thread, hence runOnUiThread; only a list of one or fewer is reloaded, the case
        // deleteCurrent deletes at once.
        deletedPath = "";

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediums != null && mediums.size() <= 1) {
                    reloadMediums();
                }
            }
        });
    }

    @Override
    public void onFullscreenToggle() {
        // Commits any pending deletion first, then flips fullscreen and hides or shows the bars to
        // match.
        deleteCurrentFile();
        fullscreen = !fullscreen;
        if (fullscreen) {
            hideSystemBars();
        } else {
            showSystemBars();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medium);

        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        undoButton = (ImageView) findViewById(R.id.undo_delete);
        slideshowCancelButton = (ImageView) findViewById(R.id.ss_cancel);
        slideshowEffectsButton = (ImageView) findViewById(R.id.ss_effects);

        // Without storage permission nothing can be listed, so the activity closes before reading
        // its intent.
        if (!FileUtils.hasStoragePermission(getApplicationContext())) {
            finish();
            return;
        }

        Uri uri = getIntent().getData();

        // A data URI is turned into a file path through its DATA column; without one the path
        // comes from the "medium" extra.
        if (uri != null) {
            Cursor cursor = null;
            try {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

                // No row or no DATA column leaves no path, and the unknown-error toast below.
                int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                initialPath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            initialPath = getIntent().getStringExtra("medium");
        }

        if (initialPath == null || initialPath.isEmpty()) {
            FileUtils.showToast(getApplicationContext(), R.string.unknown_error);
            finish();
            return;
        }



        // Static state left from an earlier instance is reset before loadMediums reads
        // pendingDeletePath and deletedPath.
        position = 0;
        fullscreen = true;
        actionBar = getSupportActionBar();
        pendingDeletePath = "";
        deletedPath = "";


        hideSystemBars();
        // The scan runs asynchronously and is not awaited before loadMediums queries MediaStore.
        MediaScannerConnection.scanFile(this, new String[]{initialPath}, null, null);
        adjustLayoutMargins(); // for status bar

        folderPath = new File(initialPath).getParent();

        mediums = loadMediums();



        if (finishIfEmpty()) {
            return;
        }

        // The adapter gets the loaded list; reloadMediums later hands it a new one through
        // setItems.
        adapter = new MediaPagerAdapter(this, getSupportFragmentManager(), mediums);
        viewPager.setAdapter(adapter);
        // position was set by loadMediums to the index of initialPath.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);

        viewPager.setOnTouchListener(this);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);

        updateCurrentMedium();


        slideshowCancelButton.setVisibility(View.GONE);
        slideshowCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Slideshow Stopped", Toast.LENGTH_SHORT).show();

                ClipboardState.slideshowRunning = false;

                // The listener is removed before end(), because ending an AnimatorSet fires
                // onAnimationEnd, which would otherwise start the next step.
                slideshowAnimator.removeAllListeners();
                slideshowAnimator.end();
                slideshowAnimator.cancel();

                slideshowCancelButton.setVisibility(View.INVISIBLE);
                slideshowEffectsButton.setVisibility(View.INVISIBLE);
            }
        });

        slideshowEffectsButton.setVisibility(View.GONE);
        slideshowEffectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedDialog();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        invalidateOptionsMenu();
        getMenuInflater().inflate(R.menu.viewpager_menu, menu);


        // imageMode shows or hides the editing and sharing actions as one group.
        if (!ClipboardState.imageMode) {
            menu.findItem(R.id.menu_crop).setVisible(false);
            menu.findItem(R.id.set_effect).setVisible(false);
            menu.findItem(R.id.set_filters).setVisible(false);
            menu.findItem(R.id.set_slide).setVisible(false);
            menu.findItem(R.id.menu_set_as_wallpaper).setVisible(false);
            menu.findItem(R.id.menu_set_use_as).setVisible(false);
            menu.findItem(R.id.menu_set_openwith).setVisible(false);

        } else {
            menu.findItem(R.id.menu_crop).setVisible(true);
            menu.findItem(R.id.set_effect).setVisible(true);
            menu.findItem(R.id.set_filters).setVisible(true);
            menu.findItem(R.id.set_slide).setVisible(true);
            menu.findItem(R.id.menu_set_as_wallpaper).setVisible(true);
            menu.findItem(R.id.menu_set_use_as).setVisible(true);
            menu.findItem(R.id.menu_set_openwith).setVisible(true);

        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu action first commits a pending deletion, so a file already gone from the list
        // is also gone from disk before another action runs.
        deleteCurrentFile();

        boolean result = true;
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_details:
                try {

                // loadImageSize must run first, since the dialog's resolution line reads the width
                // and height it stores.
                loadImageSize();
                showPropertyDialog();
                }
                catch (Exception e){
                }
                break;

            case R.id.menu_share:
                try {
                    share();
                }
                catch (Exception e){
                }
                break;
            case R.id.menu_delete:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Are you sure want to delete ?");

                    builder.setPositiveButton(R.string.ok, null);
                    builder.setNegativeButton(R.string.cancel, null);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    // OK calls deleteCurrent and closes; Cancel only closes.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCurrent();
                            dialog.dismiss();
                        }
                    });
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                }
                catch (Exception e){
                }
                break;
            case R.id.menu_edit:
                try {
                    showRenameDialog();
                }
                catch (Exception e){
                }
                break;
            case R.id.menu_crop:
                try {
                    // extension comes from updateCurrentMedium; "GIF" is caught as well.
                    if (extension.equalsIgnoreCase("gif")) {
                        Toast.makeText(getApplicationContext(), "Crop isn't supported for this image", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Crops the file at MediaActivity.selectedPath, which updateCurrentMedium
                    // keeps in step with the visible page, into a fixed "cropped" file in the
                    // cache directory; handleCropResult copies that into a dated file.
                    cropFile = new File(MediaActivity.selectedPath);
                    cropInputUri = Uri.fromFile(cropFile);
                    Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    // asSquare fixes the crop frame to a 1:1 ratio; the result comes back to
                    // onActivityResult under Crop.REQUEST_CROP.
                    Crop.of(cropInputUri, destination).asSquare().start(this);
                }
                catch (Exception e){
                }
                break;
            case R.id.set_effect:
                try {
                    if (extension.equalsIgnoreCase("gif")) {
                        Toast.makeText(getApplicationContext(), "Effect isn't supported for this image", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The effects screen is started with no data or extras in its intent.
                    startActivity(new Intent(getApplicationContext(), EffectsActivity.class));
                }
                catch (Exception e){
                }
                break;
            case R.id.set_filters:
                try {
                    if (extension.equalsIgnoreCase("gif")) {
                        Toast.makeText(getApplicationContext(), "Filter isn't supported for this image", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    editFile = new File(MediaActivity.selectedPath);
                    editUri = Uri.fromFile(editFile);
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setDataAndType(editUri, "image/*");
                    startActivity(Intent.createChooser(intent, "Edit with"));
                }
                catch (Exception e){
                }
                break;

            case R.id.menu_set_use_as:
                try{
                    editFile = new File(MediaActivity.selectedPath);
                    editUri = Uri.fromFile(editFile);
                    // Use-as and set-as-wallpaper build the same ACTION_ATTACH_DATA intent and
                    // differ only in the chooser title.
                    Intent useAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    useAsIntent.setDataAndType(editUri, "image/*");
                    startActivity(Intent.createChooser(useAsIntent, getString(R.string.useas)));
                }
                catch (Exception e){
                }
                break;

            case R.id.menu_set_as_wallpaper:
                try {
                    editFile = new File(MediaActivity.selectedPath);
                    editUri = Uri.fromFile(editFile);
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(editUri, "image/*");
                    startActivity(Intent.createChooser(wallpaperIntent, "Set as"));
                }
                catch (Exception e){
                }
                break;

            case R.id.set_slide:
                try {
                    // The saved delay is written back when it equals the 500 ms default, so the
                    // preference exists afterwards.
                    slideDelay = getSpeed("Speed");
                    if (slideDelay == 500) {
                        saveSpeed("Speed", 500);
                    }
                    // The flag must be set before startSlideshow, which does nothing while it is
                    // false.
                    ClipboardState.slideshowRunning = true;
                    slideshowCancelButton.setVisibility(View.VISIBLE);
                    slideshowEffectsButton.setVisibility(View.VISIBLE);
                    startSlideshow();
                }
                catch (Exception e){
                }
                break;

            case R.id.menu_set_openwith:
                try {
                    editFile = new File(MediaActivity.selectedPath);
                    editUri = Uri.fromFile(editFile);
                    Intent openWithIntent = new Intent(Intent.ACTION_VIEW);
                    openWithIntent.setDataAndType(editUri, "image/*");
                     startActivity(Intent.createChooser(openWithIntent, getString(R.string.openwith)));
                }
                catch (Exception e){
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    // For showing only current viewpager image
    @Override
    public void onPageScrollStateChanged(int state) {
        // As a drag begins, the page still recorded in position, the one being left, is refreshed
        // through the adapter.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            ((MediaPagerAdapter) viewPager.getAdapter()).refreshPageAt(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
        // updateCurrentMedium already sees page i through the pager; position follows, and the
        // menu is rebuilt so onCreateOptionsMenu applies imageMode again.
        updateCurrentMedium();
        position = i;
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen commits a pending deletion.
        deleteCurrentFile();
        // A running slideshow waits while the screen is away, and onResume goes on with it.
        if (slideshowAnimator != null) {
            slideshowAnimator.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission can be revoked while paused, hence the second check; finish does not end this
        // method, so the animator still resumes.
        if (!FileUtils.hasStoragePermission(getApplicationContext())) {
            finish();
        }
        if (slideshowAnimator != null) {
            slideshowAnimator.resume();
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // The cleared fullscreen flag means the system showed the bars, so the state becomes
        // non-fullscreen; the adapter gets the current value either way for the page at position.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            fullscreen = false;
        }

        ((MediaPagerAdapter) viewPager.getAdapter()).setFullscreen(fullscreen, position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (deletePending) {
            deleteCurrentFile();
        }
        // Returning false leaves the touch to the pager, so swiping still works while the pending
        // deletion is committed.
        return false;
    }


    public void reloadMediums() {
        // Reloads the folder, finishes if nothing remains, and otherwise rebinds the same adapter
        // to the new list; detaching it first makes the pager drop its pages and build them again
        // for the new items.
        final MediaPagerAdapter adapter = ((MediaPagerAdapter) viewPager.getAdapter());
        final int currPos = viewPager.getCurrentItem();

        mediums = loadMediums();
        if (finishIfEmpty()) {
            return;
        }

        viewPager.setAdapter(null);
        adapter.setItems(mediums);
        viewPager.setAdapter(adapter);
        // The old index is kept but capped at the count: deleting index 3 of 5 leaves 4 items and
        // shows the one now at 3, and an index equal to the count is clamped by ViewPager to the
        // last page.
        int newPos = Math.min(currPos, adapter.getCount());
        viewPager.setCurrentItem(newPos);
        updateCurrentMedium();
    }


    public void showSpeedDialog() {

        // Items 1 to 5 map to delays of 500 to 900 ms in 100 ms steps, so a higher number gives a
        // slower slideshow. A pick is saved under "Speed", remembered in speedChoice and closes
        // the dialog at once.
        final CharSequence[] speedItem = {"1", "2", "3", "4", "5"};

        AlertDialog.Builder speedBuilder = new AlertDialog.Builder(this);
        speedBuilder.setTitle("Slideshow Speed");
        speedBuilder.setSingleChoiceItems(speedItem, speedChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                speedChoice = which;

                switch (which) {
                    case 0:
                        slideDelay = 500;
                        saveSpeed("Speed", slideDelay);
                        break;

                    case 1:
                        slideDelay = 600;
                        saveSpeed("Speed", slideDelay);
                        break;
                    case 2:
                        slideDelay = 700;
                        saveSpeed("Speed", slideDelay);
                        break;
                    case 3:
                        slideDelay = 800;
                        saveSpeed("Speed", slideDelay);
                        break;
                    case 4:
                        slideDelay = 900;
                        saveSpeed("Speed", slideDelay);
                        break;

                }
                // A running slideshow takes the new speed from its next step.
                if (slideshowAnimator != null) {
                    slideshowAnimator.setDuration(slideDelay);
                }
                speedDialog.dismiss();


            }
        });
        speedDialog = speedBuilder.create();
        speedDialog.show();
    }

    // Item Property

    public void showPropertyDialog() {
        // Not cancelable, so neither back nor an outside tap closes it, only the close icon; the
        // window is widened to full width.
        propertyDialog = new Dialog(this);
        propertyDialog.setCancelable(false);
        propertyDialog.setContentView(R.layout.item_property);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(propertyDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        propertyDialog.getWindow().setAttributes(layoutParams);


       // The view fields are bound here and must be before fillDetails writes to them.
       detailView = (TextView) propertyDialog.findViewById(R.id.detail1);
       titleView = (TextView) propertyDialog.findViewById(R.id.title_d);
       pathView = (TextView) propertyDialog.findViewById(R.id.path_d);
       sizeView = (TextView) propertyDialog.findViewById(R.id.size_d);
       resolutionView = (TextView) propertyDialog.findViewById(R.id.resolution_d);
       orientationView = (TextView) propertyDialog.findViewById(R.id.orien_d);
       dateView = (TextView) propertyDialog.findViewById(R.id.date_d);

        fillDetails();

        ImageView cancel = (ImageView) propertyDialog.findViewById(R.id.prop_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                propertyDialog.dismiss();
            }
        });

        propertyDialog.show();
    }

    // FOR IMAGE SIZE

    public void loadImageSize() {
        File image = new File(MediaActivity.selectedPath);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is read, filling outWidth and outHeight without allocating pixels; both
        // are -1 when the file cannot be decoded, which getResolution treats as unknown.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), bounds);


        setImageWidth(bounds.outWidth);
        setImageHeight(bounds.outHeight);
    }


    public void setImageHeight(int height) {
        this.imageHeight = height;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    public String getResolution() {
        // For a 4000 by 3000 image this returns "4000 x 3000"; with either side -1 it returns
        // null.
        if (imageWidth != -1 && imageHeight != -1) {
            return String.format("%d x %d", getImageWidth(), getImageHeight());
        }
        return null;
    }


    // slideshow

    public void startSlideshow() {


        // Each run of the inflated animator on the pager is one step; its end listener shows the
        // page at position, restarts itself and then increments position. Starting at index 2 of
        // 5, the first step shows index 2 again, then 3 and 4; once position reaches 5 the
        // animator keeps restarting on the last page until the flag is cleared.
        if (ClipboardState.slideshowRunning) {

            Toast.makeText(getApplicationContext(), "Slideshow Started", Toast.LENGTH_SHORT).show();
            slideshowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.slideshow1);
            // setDuration on an AnimatorSet applies to each of its child animations.
            slideshowAnimator.setDuration(slideDelay);
            slideshowAnimator.setTarget(viewPager);
            slideshowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Leaving with back clears the flag, so the slideshow ends here.
                    if (!ClipboardState.slideshowRunning) {
                        return;
                    }
                    if (position < mediums.size()) {
                        viewPager.setCurrentItem(position);
                        // Restarting inside onAnimationEnd is what chains the steps; the listener
                        // stays attached until the cancel button removes it.
                        slideshowAnimator.start();
                        ++position;

                    } else {
                        slideshowAnimator.start();
                    }
                }
            });
            slideshowAnimator.start();
        }
    }


}
