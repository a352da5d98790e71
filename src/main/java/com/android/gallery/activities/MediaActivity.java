/*
 * Shows the media files that sit directly in one folder as a grid, and lets the user open, share,
 * delete, copy, move and paste them. On each resume, loadMedia calls queryMedia, which asks
 * MediaStore for entries under directoryPath, keeps only existing direct children that are not
 * awaiting deletion, and sorts them; a new adapter is installed only when the list's text has
 * changed. Deletion is deferred: confirmDelete records paths, showDeletedSnackbar hides them from
 * the grid, and deletePendingFiles removes the files on the next grid touch or in onPause. Copy
 * and move record paths and a mode flag in shared preferences; the paste menu runs CopyTask or
 * MoveTask, whose completion calls scanPath, and its scan callbacks reach onPasteComplete. Most
 * working state lives in static fields, so it outlives a single instance.
 */
package com.android.gallery.activities;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.gallery.ClipboardState;
import com.android.gallery.NavigationState;
import com.android.gallery.FileUtils;
import com.android.gallery.PromoHelper;
import com.android.gallery.adapters.MediaAdapter;
import com.android.gallery.dialogs.SortOptionsDialog;
import com.android.gallery.models.Medium;
import com.ikm.my.persnl.gallery.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The activity is its own listener for pull-to-refresh, grid touches, multi-select, item clicks
 * and sort changes, so all of these callbacks share the fields below.
 */
public class MediaActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener, SortOptionsDialog.SortChangeListener {

    private static final String LOG_TAG = MediaActivity.class.getSimpleName();
    //variables
    private static String directoryPath;
    /**
     * Current grid contents in display order; grid positions from clicks and checked-item arrays
     * index straight into this list.
     */
    private static List<Medium> mediaItems;

    //list of the paths to delete (deferred deletion)
    private static List<String> pendingDeletePaths;
    /**
     * True while the "files deleted" snackbar is showing; onTouch only commits the deletion when
     * this is set.
     */
    private static boolean deletePending;
    /**
     * Counted up and down by onItemCheckedStateChanged and reset to zero in onDestroyActionMode;
     * it feeds the action-mode title.
     */
    private static int checkedItemCount;
    /**
     * Shown with LENGTH_INDEFINITE, so it stays until deletePendingFiles dismisses it.
     */
    private static Snackbar deleteSnackbar;
    //used for remembering the scroll position of the GridView
    private static Parcelable listState;

    //state variables
    static boolean getImageIntent;
    /**
     * Set from intent extras in onCreate; when any of these is true, onItemClick returns the
     * tapped file to the caller instead of opening it.
     */
    static boolean getVideoIntent;
    static boolean getAnyIntent;

    //list of the paths to copy
    static List<String> copyTaskSources;

    //views
    GridView gridView;
    SwipeRefreshLayout refreshLayout;

    //selected item (for opening)
    public static String selectedPath;
    /**
     * Written together with selectedPath on each grid tap.
     */
    public static int selectedPosition;

    //shared preferences
    public static SharedPreferences preferences;

    //paths to paste
    static List<String> copiedPaths;
    static List<String> movedPaths;
    /**
     * After copySelected, copyPaths refers to the same list as copiedPaths, and movePaths to
     * movedPaths after moveSelected. When both are null there is nothing to paste, and
     * onPasteComplete sets both to null.
     */
    public static List<String> copyPaths;
    public static List<String> movePaths;
    public static String copySourcePath;
    public static String moveSourcePath;
    /**
     * Built inside the tasks as MainActivity.selectedDirectory + "/" + file name.
     */
    public static String moveDestinationPath;
    public static String copyDestinationPath;
    public static String copyFileName;
    public static String moveFileName;
    static String selectedFileName;

    /**
     * Shared by both tasks: created and shown in onPreExecute, and dismissed in onCopyFinished or
     * onMoveFinished.
     */
    private ProgressDialog progressDialog;

    /**
     * Chosen by queryMedia from MainActivity.mediaType; it stays null until a type of 0 or 1 has
     * been seen.
     */
    Uri mediaUri = null;

    int copyCount = 0;
    int moveCount = 0;
    /**
     * Number of paths recorded by confirmDelete; it feeds the snackbar plural and is reset on
     * cancel and after deletion.
     */
    int deleteCount = 0;

    /**
     * Re-queries first, so the pending paths are already left out. If nothing remains, the files
     * are deleted at once, and the scan callback then closes the activity. Otherwise an indefinite
     * snackbar is shown; for count 3 it uses the files_deleted plural text for 3. The grid is then
     * updated from the re-queried list.
     */
    private void showDeletedSnackbar(int count) {
        mediaItems = queryMedia();
        if (mediaItems.isEmpty()) {
            deletePendingFiles();
        } else {
            deleteSnackbar = Snackbar
                    .make((CoordinatorLayout) findViewById(R.id.coordinator_layout),
                            getResources().getQuantityString(R.plurals.files_deleted, count, count), Snackbar.LENGTH_INDEFINITE);
            deletePending = true;
            deleteSnackbar.show();
            refreshAdapter();
        }
    }

    /**
     * Walks the folder tree depth first: each subfolder is scanned before the entries of its
     * parent are passed to the media scanner. If listFiles returns null, the exception is caught
     * and an empty array is scanned.
     */
    private void scanDirectory(File directory) {
        String[] scanPaths = new String[0];
        try {
            File[] directories = directory.listFiles();
            scanPaths = new String[directories.length];
            for (int i = 0; i < directories.length; i++) {

                scanPaths[i] = directories[i].getPath();
                if (directories[i].isDirectory()) {
                    scanDirectory(directories[i]);
                }
            }
        } catch (Exception e) {
        }
        MediaScannerConnection.scanFile(getApplicationContext(), scanPaths,
                null, null);
    }

    /**
     * Builds a list made of the folder, each of its entries, and then the folder again. Every
     * completed path reaches onPasteComplete, which only reacts to directories. The folder
     * therefore produces two directory callbacks, which is what the scanState toggle there counts;
     * a folder holding two files gives four paths, two of which are the folder.
     */
    private void scanPath(String path) {
        NavigationState.scanState = 0;
        File file = new File(path);
        List<String> scanList = new ArrayList<>();
        scanList.add(file.getAbsolutePath());
        File[] files = file.listFiles();

        for (File f : files) {
            scanList.add(f.getAbsolutePath());
        }
        scanList.add(file.getAbsolutePath());
        String[] arrayPaths = scanList.toArray(new String[scanList.size()]);
        MediaScannerConnection.scanFile(getApplicationContext(), arrayPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                onPasteComplete(path);
            }
        });
    }

    /**
     * Sends all files at once through ACTION_SEND_MULTIPLE with file URIs and a wildcard MIME
     * type, and lets the user pick a target in the system chooser.
     */
    private void shareMediaItems(List<Medium> currentMediaItems) {
        String shareLabel = getResources().getString(R.string.share_via);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        ArrayList<Uri> uris = new ArrayList<>(currentMediaItems.size());
        for (Medium currentMediaItem : currentMediaItems) {
            uris.add(Uri.fromFile(new File(currentMediaItem.getPath())));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(intent, shareLabel));
    }

    /**
     * Only callbacks for directory paths do anything; callbacks for single files are ignored.
     * The query, adapter and view changes are posted to the UI thread.
     */
    private void onPasteComplete(String path) {

        File file = new File(path);
        if (file.isDirectory()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mediaItems = queryMedia();
                    refreshAdapter();
                    gridView.requestLayout();

                    // The first directory callback only sets the state to 1. The second resets it
                    // to 0, clears the clipboard and shows the result, so a later paste gets the
                    // "Please, Copy items" toast.
                    if (NavigationState.scanState == 0) {
                        NavigationState.scanState = 1;

                    } else {
                        NavigationState.scanState = 0;
                        // Set by onCopyFinished or onMoveFinished, and chooses which success
                        // message is shown.
                        if (ClipboardState.lastPasteWasCopy) {
                            copyPaths = null;
                            movePaths = null;
                            Toast.makeText(MediaActivity.this, "File paste successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            copyPaths = null;
                            movePaths = null;
                            Toast.makeText(MediaActivity.this, "File moved successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }


    /**
     * Without storage permission the activity closes; any exception while loading is ignored,
     * leaving the grid as it was.
     */
    private void checkPermissionAndLoad() {
        if (FileUtils.hasStoragePermission(getApplicationContext())) {
            try {
                loadMedia();
            } catch (Exception ex) {

            }
        } else {
            finish();
        }
    }

    /**
     * Most recent query result, held between queryMedia and the comparison in loadMedia.
     */
    List<Medium> scannedMediaItems;

    /**
     * Rebuilds the grid only when the toString text of the new list differs from the current one.
     * Because onCreate starts mediaItems as an empty list, an empty first result matches "[]", so
     * nothing is set and finishIfEmpty is not reached.
     */
    private void loadMedia() {
        try {
            scannedMediaItems = queryMedia();
        } catch (Exception ex) {
        }
        //Compare and replace [mediaItems] with [scannedMediaItems]

        if (!scannedMediaItems.toString().equals(mediaItems.toString())) {
            mediaItems = scannedMediaItems;
            // finishIfEmpty deletes the empty folder and closes the activity; the adapter is only
            // built when items remain.
            if (!finishIfEmpty()) {
                // A fresh adapter and fresh listeners are installed on every change, and
                // deletePending is cleared because the new list is now the shown state.
                MediaAdapter adapter = new MediaAdapter(this, mediaItems);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(this);
                gridView.setMultiChoiceModeListener(this);
                gridView.setOnTouchListener(this);
                deletePending = false;
                gridView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (PromoHelper.isReady(getApplicationContext())) {
                                PromoHelper.show(getApplicationContext());
                            }
                        }
                        // This listener replaces the one set above, so it commits pending deletes too.
                        return MediaActivity.this.onTouch(v, event);
                    }
                });

                // The title follows directoryPath, so it is reapplied whenever the list is
                // rebuilt.
                setTitle(FileUtils.getFilename(directoryPath));
            }
        }
    }

    /**
     * A changed sort order comes back through onSortChanged, which reloads the list.
     */
    private void showSortDialog() {
        new SortOptionsDialog(MediaActivity.this, false);
    }

    /**
     * Removes the folder only when it is a directory with zero entries.
     */
    private void deleteEmptyDirectory() {
        File directory = new File(directoryPath);
        if (directory.isDirectory() && directory.listFiles().length == 0) {
            directory.delete();
        }
    }

    /**
     * The SQL LIKE with directoryPath + "%" matches every descendant and also sibling folders that
     * share the prefix. The regex keeps only direct children. For directoryPath /sdcard/DCIM,
     * /sdcard/DCIM/a.jpg is kept, while /sdcard/DCIM/sub/b.jpg and /sdcard/DCIMX/c.jpg are
     * rejected. Pattern.quote stops characters in the path from acting as regex syntax.
     */
    private List<Medium> queryMedia() {
        List<Medium> currentMediaItems = new ArrayList<>();
        List<String> notExists = new ArrayList<>();

        // For a mediaType other than 0 or 1, mediaUri keeps the value it already had.
        if (MainActivity.mediaType == 0) {
            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (MainActivity.mediaType == 1) {
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        String selection = MediaStore.MediaColumns.DATA + " like ? ";
        String[] selectionArgs = {directoryPath + "%"};
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
        Cursor cursor = getContentResolver().query(mediaUri, projection, selection, selectionArgs, null);

        String regexPattern = Pattern.quote(directoryPath) + "/[^/]*";

        // A null cursor yields an empty list, which still goes through sorting and the
        // missing-file scan below.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                do {
                    String itemPath = cursor.getString(dataColumn);
                    if (itemPath.matches(regexPattern) && !pendingDeletePaths.contains(itemPath)) {
                        File file = new File(itemPath);
                        // Store rows whose file no longer exists are collected rather than shown,
                        // and are rescanned at the end so MediaStore can update them.
                        if (file.exists()) {
                            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                            long length = file.length();
                            currentMediaItems.add(new Medium(itemPath, MainActivity.mediaType == 1, dateTaken, length));
                        } else {
                            notExists.add(file.getAbsolutePath());
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The sort option from config is placed on Medium's static sorting field before sorting;
        // any sorting exception is ignored and the list is returned as it stands.
        Medium.sorting = config.getSorting();
        try {
            Collections.sort(currentMediaItems);
        } catch (Exception ex) {
        }
        // Rescans the paths of missing files so the media store can update them; the scan runs
        // without a callback.
        String[] arrayPaths = notExists.toArray(new String[notExists.size()]);
        MediaScannerConnection.scanFile(this.getApplicationContext(), arrayPaths, null, null);
        return currentMediaItems;
    }

    /**
     * Returns true once the activity has been told to finish, so callers can skip touching the
     * adapter.
     */
    private boolean finishIfEmpty() {
        boolean empty = false;
        if (mediaItems.size() <= 0) {
            deleteEmptyDirectory();
            finish();
            empty = true;
        }
        return empty;
    }

    /**
     * One item goes through FileUtils.shareMedium and several through a multi-send chooser. With
     * none checked, get(0) throws IndexOutOfBoundsException, which onActionItemClicked catches.
     */
    private void shareSelected() {
        List<Medium> selectedMedia = getCheckedMedia();
        if (selectedMedia.size() <= 1) {
            FileUtils.shareMedium(selectedMedia.get(0), this);
        } else {
            shareMediaItems(selectedMedia);
        }
    }

    /**
     * The checked-position array can keep false entries for items that were unchecked, so only
     * true values count. For example, {2:false, 5:true} returns only the item at position 5.
     */
    private List<Medium> getCheckedMedia() {
        List<Medium> selectedMedia = new ArrayList<>();
        SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
        int checkedItemsCount = checkedItems.size();
        for (int i = 0; i < checkedItemsCount; i++) {
            if (checkedItems.valueAt(i)) {
                int position = checkedItems.keyAt(i);
                selectedMedia.add(mediaItems.get(position));
            }
        }
        return selectedMedia;
    }

    /**
     * Paths are recorded before the dialog is shown. OK passes them to deferred deletion and
     * Cancel, back or a tap outside discards them.
     */
    private void confirmDelete() {
        SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
        int checkedItemsCount = checkedItems.size();
        for (int i = 0; i < checkedItemsCount; i++) {
            if (checkedItems.valueAt(i)) {
                int position = checkedItems.keyAt(i);
                String path = mediaItems.get(position).getPath();
                // Paths are appended, and deleteCount grows by one for each checked item.
                pendingDeletePaths.add(path);
                deleteCount++;

            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure want to delete ?");

        // Listeners are attached to the buttons only after show(), because getButton returns null
        // until the dialog exists; each click handler then dismisses the dialog itself.
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        // Back or a tap outside the dialog discards the paths as Cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                pendingDeletePaths.clear();
                deleteCount = 0;
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.showToast(MediaActivity.this, R.string.deleting);
                // deleteCount, not the grid's checked count, sets the number in the snackbar,
                // because the action mode is finished right after this dialog opens.
                showDeletedSnackbar(deleteCount);
                dialog.dismiss();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingDeletePaths.clear();
                deleteCount = 0;
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing when the list is null or empty. Otherwise it dismisses the snackbar, deletes
     * each file that still exists, asks the scanner to refresh those paths, and clears the list
     * and deleteCount.
     */
    private void deletePendingFiles() {
        if (pendingDeletePaths != null) {
            if (!pendingDeletePaths.isEmpty()) {
                if (deleteSnackbar != null) {
                    deleteSnackbar.dismiss();
                }
                deletePending = false;
                for (String pendingDeletePath : pendingDeletePaths) {
                    File file = new File(pendingDeletePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // toArray copies the paths before the clear below, so clearing does not affect the
                // scan. The callback removes the folder, if nothing is left in it, and closes the
                // activity once the grid is empty.
                MediaScannerConnection.scanFile(this, pendingDeletePaths.toArray(new String[pendingDeletePaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // Runs once for each scanned path; it only closes the activity when the
                        // grid list is already empty.
                        if (mediaItems != null) {
                            if (mediaItems.isEmpty()) {
                                deleteEmptyDirectory();
                                finish();
                            }
                        }
                    }
                });
                pendingDeletePaths.clear();
                deleteCount = 0;
            }
        }
    }

    /**
     * Pushes mediaItems into the existing adapter unless the list is empty, in which case the
     * activity closes instead.
     */
    private void refreshAdapter() {
        if (!finishIfEmpty()) {
            ((MediaAdapter) gridView.getAdapter()).updateMedia(mediaItems);
        }
    }

    //copy button click in contextual actionbar
    public void copySelected() {
        // Each checked item's path is collected; copySourcePath ends up holding the last one.
        SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
        int checkedItemsCount = checkedItems.size();
        copiedPaths = new ArrayList<>();
        for (int i = 0; i < checkedItemsCount; i++) {
            if (checkedItems.valueAt(i)) {
                int position = checkedItems.keyAt(i);
                copySourcePath = mediaItems.get(position).getPath();
                copiedPaths.add(copySourcePath);
                copyCount++;
            }
        }
        // url_c = 0 marks copy mode for the paste handler; commit writes it synchronously before
        // the paste menu can read it.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("url_c", 0);
        editor.commit();
        copyPaths = new ArrayList<>();
        copyPaths = copiedPaths;
        // Reports the number of paths collected in this call.
        Toast.makeText(getApplicationContext(), "Copied " + copiedPaths.size() + " items", Toast.LENGTH_SHORT).show();
    }

    //move button click in contextual actionbar
    public void moveSelected() {
        // Same selection walk as copySelected; moveSourcePath ends up holding the last checked
        // path.
        SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
        int checkedItemsCount = checkedItems.size();
        movedPaths = new ArrayList<>();
        for (int i = 0; i < checkedItemsCount; i++) {
            if (checkedItems.valueAt(i)) {
                int position = checkedItems.keyAt(i);
                moveSourcePath = mediaItems.get(position).getPath();
                movedPaths.add(moveSourcePath);
                moveCount++;
            }
        }
        // url_c = 1 marks move mode; copyPaths is left untouched, so this flag alone decides what
        // the next paste runs.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("url_c", 1);
        editor.commit();
        movePaths = new ArrayList<>();
        movePaths = movedPaths;
    }

    @Override
    public void onSortChanged() {
        // Re-queries with the new sort option; the adapter is only rebuilt if the order's text has
        // changed.
        loadMedia();
    }


    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Every action swallows its own exceptions. Share leaves the action mode open, while
        // delete, copy and move close it; confirmDelete has already recorded its paths before the
        // selection is cleared.
        boolean returnValue = true;
        switch (menuItem.getItemId()) {
            case R.id.cab_delete:
                try {
                    confirmDelete();
                } catch (Exception ex) {
                }
                actionMode.finish();
                break;
            case R.id.cab_share:
                try {
                    shareSelected();
                } catch (Exception ex) {
                }
                break;
            case R.id.cab_copy:
                try {
                    copySelected();
                } catch (Exception ex) {
                }
                actionMode.finish();
                break;
            case R.id.cab_move:
                try {
                    moveSelected();
                } catch (Exception ex) {
                }

                actionMode.finish();
                break;

            default:
                returnValue = false;
                break;
        }
        return returnValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        //findViews
        gridView = (GridView) findViewById(R.id.media_grid);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.media_holder);
        // Stored in a static field, so the copy and move handlers and the paste menu all read the
        // same preferences file.
        preferences = getSharedPreferences("SettingPreference", MODE_PRIVATE);

        //get intent data
        getImageIntent = getIntent().getBooleanExtra("get_image_intent", false);
        getVideoIntent = getIntent().getBooleanExtra("get_video_intent", false);
        getAnyIntent = getIntent().getBooleanExtra("get_any_intent", false);
        // The static list is replaced on each create; onPause of an earlier instance runs
        // deletePendingFiles first, which empties its list.
        pendingDeletePaths = new ArrayList<>();

        refreshLayout.setOnRefreshListener(this);
        //get directory data

        directoryPath = getIntent().getStringExtra("directory");
        //initialize media list

        mediaItems = new ArrayList<>();
        // The tasks append one source per file to these lists and then read by loop index, so they
        // start empty for each new instance.
        copyTaskSources = new ArrayList<>();
        moveTaskSources = new ArrayList<>();
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.cab_media, menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_media, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Keeps the next action mode's count starting from zero.
        checkedItemCount = 0;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
        if (checked) {
            // The title shows the count only while it is positive; invalidate leads to
            // onPrepareActionMode, which makes no changes.
            checkedItemCount++;
        } else {
            checkedItemCount--;
        }
        if (checkedItemCount > 0) {
            actionMode.setTitle(String.valueOf(checkedItemCount));
        }
        actionMode.invalidate();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String path = mediaItems.get(position).getPath();
        selectedPath = path;
        selectedPosition = position;
        // Takes the text after the last slash, so /sdcard/DCIM/a.jpg gives a.jpg.
        selectedFileName = path.substring(path.lastIndexOf("/") + 1);

        // A request from another app gets the chosen file back, or the image as the wallpaper,
        // instead of opening it.
        if (getImageIntent || getVideoIntent || getAnyIntent) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
            finish();
            return;
        }
        // Sets the wallpaper to the tapped image. RESULT_OK is set only when setBitmap succeeds,
        // but the activity finishes either way.
        if (getIntent().getBooleanExtra("set_wallpaper_intent", false)) {
            try {
                WallpaperManager.getInstance(getApplicationContext()).setBitmap(BitmapFactory.decodeFile(path));
                setResult(RESULT_OK);
            } catch (IOException ignored) {
            }
            finish();
            return;
        }

        // Type 0 opens the built-in pager. Any other type hands the file's URI to an external viewer
        // with a video MIME type.
        if (MainActivity.mediaType == 0) {
            Intent viewPagerIntent = new Intent(this, ViewPagerActivity.class);
            viewPagerIntent.putExtra("medium", path);
            startActivity(viewPagerIntent);

        } else {
            Intent viewPagerIntent = new Intent(Intent.ACTION_VIEW);
            viewPagerIntent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
            startActivity(viewPagerIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean returnValue = true;
        switch (menuItem.getItemId()) {


            // Paste checks the clipboard first, then the stored mode. If the url_c key is missing,
            // the first check's default of 0 selects CopyTask. A stored 1 fails the first check
            // and passes the second, so MoveTask runs.
            case R.id.paste:

                if (copyPaths == null && movePaths == null) {
                    Toast.makeText(getApplicationContext(), "Please, Copy items", Toast.LENGTH_SHORT).show();
                }


                else if (preferences.getInt("url_c", 0) == 0) {
                    CopyTask copyTask = new CopyTask();
                    // A String[] passed to the raw execute becomes the params array itself, which
                    // is why the cast in doInBackground succeeds.
                    copyTask.execute(new String[0]);
                } else if (preferences.getInt("url_c", 1) == 1) {
                    MoveTask moveTask = new MoveTask();
                    moveTask.execute(new String[0]);
                }
                break;

            case R.id.sort:
                showSortDialog();
                break;

            default:
                returnValue = super.onOptionsItemSelected(menuItem);
        }
        return returnValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending deletions are committed whenever the activity pauses, so leaving the screen
        // makes them final.
        deletePendingFiles();
        //check screen rotation
        if (gridView != null && isChangingConfigurations()) {
            listState = gridView.onSaveInstanceState();
        } else {
            listState = null;
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the action menu was not changed.
        return false;
    }

    @Override
    public void onRefresh() {
        File currentDirectory = new File(directoryPath);
        if (currentDirectory.isDirectory()) {
            try {
                // Scan requests run asynchronously, so the loadMedia call below sees the media
                // store as it stands at that moment.
                scanDirectory(currentDirectory);
            } catch (Exception ex) {
            }
        }
        loadMedia();
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads on every resume, so files changed while the user was elsewhere are picked
            // up, and the rotation scroll state saved in onPause is then restored.
            checkPermissionAndLoad();
        } catch (Exception ex) {
        }

        if (listState != null) {
            if (gridView != null) {
                gridView.onRestoreInstanceState(listState);
            }
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch on the grid commits pending deletions. Returning false lets the grid still
        // handle the touch for scrolling and clicks.
        if (deletePending) {
            deletePendingFiles();
        }
        return false;
    }


    //===========================================================================================================

    static InputStream copyInputStream;
    /**
     * Streams, buffers and byte counts for the file currently being copied or moved; they are
     * written only inside the two tasks' loops.
     */
    static OutputStream copyOutputStream;
    static InputStream moveInputStream;
    static OutputStream moveOutputStream;
    static File copyFile;

    public String copyCurrentSource;
    public String moveCurrentSource;
    static int copyBytesRead;
    static int moveBytesRead;
    byte[] copyBuffer;
    byte[] moveBuffer;
    File moveCurrentFile;

    /**
     * onPreExecute shows a non-cancelable progress dialog on the UI thread, copyFiles runs on a
     * worker thread, and onPostExecute returns to the UI thread to dismiss the dialog and rescan.
     */
    class CopyTask extends AsyncTask {
        /**
         * Each source is copied to MainActivity.selectedDirectory under the same name; copying
         * /sdcard/DCIM/a.jpg into /sdcard/Pictures writes /sdcard/Pictures/a.jpg. A source that
         * equals its destination is skipped with a toast. Any existing file at the destination is
         * truncated by FileOutputStream. A failure on one file is ignored and the loop moves on to
         * the next.
         */
        protected String copyFiles(String... param) {
            try {

                for (int i = 0; i < copyPaths.size(); i++) {

                    copySourcePath = copiedPaths.get(i);
                    copyFileName = copySourcePath.substring(copySourcePath.lastIndexOf("/") + 1);
                    copyCurrentSource = copiedPaths.get(i);
                    copyTaskSources.add(copyCurrentSource);
                    copyFile = new File(copyTaskSources.get(i));
                    copyDestinationPath = MainActivity.selectedDirectory + "/" + copyFileName;

                    if (copySourcePath.equals(copyDestinationPath)) {
                        // toasts must be shown on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MediaActivity.this, "Files are already exist", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {

                        try {
                            copyInputStream = new FileInputStream(copyCurrentSource);
                            copyOutputStream = new FileOutputStream(copyDestinationPath);
                            copyBuffer = new byte[1024];
                            // read returns -1 at end of file, so the loop writes 1024-byte chunks;
                            // a 2500-byte file takes chunks of 1024, 1024 and 452 bytes.
                            while ((copyBytesRead = copyInputStream.read(copyBuffer)) > 0) {
                                copyOutputStream.write(copyBuffer, 0, copyBytesRead);
                            }
                            copyOutputStream.flush();
                            copyOutputStream.close();
                            copyInputStream.close();

                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }


        /**
         * Rescans the folder this activity shows, taken from its "directory" extra, rather than
         * the paste destination.
         */
        protected void onCopyFinished(String result) {
            ClipboardState.lastPasteWasCopy = true;
            progressDialog.dismiss();
            String directory = getIntent().getStringExtra("directory");
            scanPath(directory);
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            // Receives the empty String[] passed to execute; copyFiles does not read it.
            return copyFiles((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onCopyFinished((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MediaActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }


    static List<String> moveTaskSources;


    /**
     * Works like CopyTask, but each source file is deleted after its copy is closed, and the
     * finish handler marks the paste as a move.
     */
    class MoveTask extends AsyncTask {
        protected String moveFiles(String... param) {
            try {
                // The destination name keeps the source file name; a source already in the target
                // folder is skipped with a toast and is not deleted.
                for (int i = 0; i < movePaths.size(); i++) {

                    moveSourcePath = movedPaths.get(i);
                    moveFileName = moveSourcePath.substring(moveSourcePath.lastIndexOf("/") + 1);
                    moveCurrentSource = movedPaths.get(i);
                    moveTaskSources.add(moveCurrentSource);
                    moveCurrentFile = new File(moveTaskSources.get(i));

                    moveDestinationPath = MainActivity.selectedDirectory + "/" + moveFileName;

                    if (moveSourcePath.equals(moveDestinationPath)) {
                        // toasts must be shown on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MediaActivity.this, "Files are already exist", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        try {

                            moveInputStream = new FileInputStream(moveCurrentSource);
                            moveOutputStream = new FileOutputStream(moveDestinationPath);

                            moveBuffer = new byte[1024];
                            while ((moveBytesRead = moveInputStream.read(moveBuffer)) > 0) {
                                moveOutputStream.write(moveBuffer, 0, moveBytesRead);
                            }
                            moveOutputStream.flush();
                            moveOutputStream.close();
                            moveInputStream.close();
                            // Reached only when opening, copying and closing all succeed, so a
                            // failed copy leaves the source file in place.
                            new File(moveCurrentSource).delete();
                        } catch (Exception e) {
                        }
                    }
                }

            } catch (Exception e) {
            }
            return null;
        }


        /**
         * lastPasteWasCopy = false makes onPasteComplete show the "moved" message after the rescan
         * of the shown folder.
         */
        protected void onMoveFinished(String result) {
            ClipboardState.lastPasteWasCopy = false;
            progressDialog.dismiss();
            String directory = getIntent().getStringExtra("directory");
            scanPath(directory);
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            // Same cast as in CopyTask; the array arrives empty and moveFiles ignores it.
            return moveFiles((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onMoveFinished((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MediaActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

}
