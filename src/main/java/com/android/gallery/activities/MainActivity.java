/*
 * Shows a grid of the folders that hold images or videos, built by querying the media store and
 * grouping each file row by its parent folder. The static mediaType (0 for images, 1 for videos)
 * picks the content URI, and the photo and video buttons switch it and reload through
 * checkPermissionAndLoad, loadDirectories and queryDirectories. When the activity is launched by a
 * pick, get-content or set-wallpaper intent, onCreate records which one, onItemClick forwards
 * those flags to MediaActivity, and onActivityResult passes the chosen file back to the caller.
 * Folder deletion is deferred: deleteSelected queues paths, queryDirectories hides them, and
 * performPendingDeletes removes the files on the next grid touch or in onPause. Creating, renaming
 * and seeding folders start media scans, and their callbacks re-query on the UI thread.
 */
package com.android.gallery.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery.AnalyticsTracker;
import com.android.gallery.CacheManager;
import com.android.gallery.ClipboardState;
import com.android.gallery.FileUtils;
import com.android.gallery.NavigationState;
import com.android.gallery.PromoHelper;
import com.android.gallery.adapters.DirectoryAdapter;
import com.android.gallery.models.DirectoryItem;
import com.android.gallery.dialogs.SortOptionsDialog;
import com.ikm.my.persnl.gallery.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener, SortOptionsDialog.SortChangeListener {

    /**
     * Static flags set in onCreate from the launching intent; pickMode is true when any of the six
     * request flags is set. pendingDelete stays true from the moment the delete snackbar is shown
     * until performPendingDeletes runs, and onTouch reads it to decide whether to commit.
     */
    private static boolean pickImage, pickVideo, pickImageContent, pickVideoContent, pickAnyContent, setWallpaperRequest, pickMode, pendingDelete;
    /**
     * Number of grid items checked during the current action mode. onItemCheckedStateChanged
     * adjusts it by one per change, onDestroyActionMode resets it to 0, and onPrepareActionMode
     * shows the rename item only when it equals 1.
     */
    private static int selectedCount;
    /**
     * Folder paths waiting to be deleted. The list is created in onCreate and grows in
     * deleteSelected. queryDirectories skips any folder in it, and it is emptied on cancel or
     * after performPendingDeletes.
     */
    private static List<String> pendingDeletes;
    private static Snackbar deleteSnackbar;
    /**
     * Saved by onCreateActionMode so that the rename dialog can end the selection mode after a
     * successful rename.
     */
    private static android.view.ActionMode actionMode;
    static DirectoryAdapter directoryAdapter;
    /**
     * Holds the result of the most recent query. loadDirectories compares it with directories,
     * which is the list the grid actually shows.
     */
    static List<DirectoryItem> scannedDirectories;
    public static List<DirectoryItem> directories, cachedDirectories;
    /**
     * Overwritten for every cursor row in queryDirectories, so after a query it holds the parent
     * of the last row read. lastScannedFile likewise holds that row's file.
     */
    public static String currentDirectoryPath;
    public static String selectedDirectory;
    public static String selectedDirectoryName;
    GridView directoriesGrid;
    SwipeRefreshLayout swipeRefresh;
    Button photoButton, videoButton;
    Intent mediaIntent;
    /**
     * 0 selects images and 1 selects videos. Because the field is static, the choice survives
     * recreation of the activity, and onCreate colours the two buttons from it.
     */
    public static int mediaType = 0;
    ConnectivityManager connectivityManager;
    Uri mediaUri = null;
    /**
     * Filled in by the OK handlers of the new-album and new-folder dialogs, then read by
     * scanAlbumFolder and scanNewFolder to build their scan lists.
     */
    static String newAlbumName, albumPath, newDirName, newDirPath;
    File albumRoot, newDirRoot, albumImageFile;
    public static File lastScannedFile;
    /**
     * Grid scroll state, saved in onPause and restored in onResume after the reload.
     */
    private static Parcelable listState;
    /**
     * Number of folders queued by deleteSelected. It sets the count shown in the snackbar and is
     * reset to 0 on cancel or after deletion.
     */
    int deleteCount = 0;

    /**
     * Re-queries first so that the queued folders drop out of the grid, because queryDirectories
     * skips pendingDeletes. No file has been touched yet at this point. The snackbar stays up
     * indefinitely, and the count picks the plural string; for example 3 gives the "3 folders"
     * form.
     */
    private void showDeletedSnackbar(int count) {
        directories = queryDirectories();
        deleteSnackbar = Snackbar.make((CoordinatorLayout) findViewById(R.id.coordinator_layout),
                getResources().getQuantityString(R.plurals.folders_deleted, count, count), Snackbar.LENGTH_INDEFINITE);
        pendingDelete = true;
        deleteSnackbar.show();
        refreshAdapter();
    }

    /**
     * Copies an InputStream to an OutputStream.
     */
    private void copyStream(InputStream source, OutputStream target) throws IOException {
        // Copies in 1024-byte chunks and writes only the bytes actually read. For example, a
        // 2348-byte asset is written as 1024 + 1024 + 300 bytes, and the loop stops when read
        // returns -1.
        final int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int length;
        while ((length = source.read(buffer)) != -1)
            target.write(buffer, 0, length);
    }

    /**
     * Runs once per scanned path on the media scanner's callback thread, so the query and view
     * work are posted to the UI thread. Only directory paths count here. scanAlbumFolder scans the
     * album folder both first and last, which yields two directory callbacks. The first callback
     * sets albumToggle to 1, and the second resets it to 0 and opens AlbumActivity.
     */
    private void onAlbumScanned(final String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    directories = queryDirectories();
                    refreshAdapter();
                    directoriesGrid.requestLayout();
                }
            });
            // The toggle is read and written on the scanner callback thread, outside the posted
            // runnable. scanAlbumFolder sets it to 0 before scanning so that the first and second
            // directory callbacks are told apart.
            if(NavigationState.albumToggle == 0) {
                NavigationState.albumToggle = 1;
            } else {
                NavigationState.albumToggle = 0;
                Intent albumIntent = new Intent(MainActivity.this, AlbumActivity.class);
                startActivity(albumIntent);
            }
        }
    }

    /**
     * @param intent The original invoked Intent
     * @return true for ACTION_PICK with "image" type or URI data; false otherwise
     */
    private boolean isImagePickIntent(Intent intent) {
        return isPickAction(intent) && (isImageDataIntent(intent) || isImageTypeIntent(intent));
    }

    /**
     * Works like onAlbumScanned, except the toggle is handled inside the UI runnable.
     * scanNewFolder scans the folder first and last, so for a scan list of [dir, png, dir] the
     * first dir callback sets folderToggle to 1 and the second sets it back to 0 and shows the
     * toast.
     */
    private void onFolderCreated(final String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    directories = queryDirectories();
                    refreshAdapter();
                    directoriesGrid.requestLayout();
                    if(NavigationState.folderToggle == 0) {
                        NavigationState.folderToggle = 1;
                    } else{
                        NavigationState.folderToggle = 0;
                        Toast.makeText(getApplicationContext(), "Folder Created", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * @param intent The original invoked Intent
     * @return true for ACTION_PICK with "video" type or URI data; false otherwise
     */
    private boolean isVideoPickIntent(Intent intent) {
        return isPickAction(intent) && (isVideoDataIntent(intent) || isVideoTypeIntent(intent));
    }

    /**
     * Renames one folder in place inside its current parent. Only the last path segment can be
     * edited; the parent shown in the dialog is fixed.
     */
    private void showRenameDialog(final String directoryPath) {
        final File folder = new File(directoryPath);

        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") 
        View view = inflater.inflate(R.layout.rename_directory, null);

        final EditText dirName = (EditText) view.findViewById(R.id.directory_name);
        dirName.setText(folder.getName());

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.rename_folder));
        alert.setView(view);

        TextView dirPath = (TextView) view.findViewById(R.id.directory_path);
        dirPath.setText(folder.getParent() + "/");

        alert.setPositiveButton(R.string.ok, null);
        alert.setNegativeButton(R.string.cancel, null);

        final AlertDialog dialog = alert.create();
        dialog.show();

        // The positive listener is attached after show() and replaces the default handler, so the
        // dialog stays open on an empty name and closes only after a successful rename.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so a name of only spaces counts as empty and
                // just raises a toast.
                String newName = dirName.getText().toString().trim();
                if (newName.isEmpty()) {
                    FileUtils.showToast(getApplicationContext(), R.string.rename_folder_empty);
                    return;
                }

                // The scan list holds the old path, every file now inside the renamed folder, and
                // the new folder path. After the rename the old path is no longer a directory, so
                // in onRenameScanned only the new folder path triggers the refresh and the single
                // success toast.
                List<String> scanPaths = new ArrayList<>();
                scanPaths.add(folder.getAbsolutePath());
                // The target is a sibling of the original folder under the same parent. If
                // renameTo returns false, the error toast is shown and the dialog stays open.
                File directory = new File(folder.getParent(), newName);
                if (folder.renameTo(directory)) {
                    dialog.dismiss();
                    // Ends the selection mode only on success; a failed rename leaves the
                    // selection in place.
                    actionMode.finish();
                    File[] files = directory.listFiles();
                    for (File file : files) {
                        scanPaths.add(file.getAbsolutePath());
                    }
                    scanPaths.add(directory.getAbsolutePath());
                    String[] arrayPaths = new String[scanPaths.size()];
                    arrayPaths = scanPaths.toArray(arrayPaths);
                    MediaScannerConnection.scanFile(getApplicationContext(), arrayPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(final String path, Uri uri) {
                            onRenameScanned(path);
                        }
                    });
                } else {
                    FileUtils.showToast(getApplicationContext(), R.string.rename_folder_error);
                }
            }
        });
    }

    /**
     * @param intent The original invoked Intent
     * @return true for ACTION_PICK
     */
    private boolean isPickAction(Intent intent) {
        // A null intent or a null action yields false.
        return intent != null
                && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_PICK);
    }

    /**
     * Runs once per scanned path. Files and the vanished old path fail the isDirectory test, so
     * one rename yields exactly one re-query and toast.
     */
    private void onRenameScanned(final String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    directories = queryDirectories();
                    refreshAdapter();
                    directoriesGrid.requestLayout();
                    FileUtils.showToast(getApplicationContext(), R.string.rename_folder_ok);
                }
            });
        }
    }

    /**
     * Requires a non-null type, so isImageContent, isVideoContent and isAnyContent can call
     * getType() without checking for null themselves.
     */
    private boolean isGetContentAction(Intent intent) {
        return intent != null 
                && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_GET_CONTENT)
                && intent.getType() != null;
    }

    /**
     * Builds the list [album, each file in it, album] so that the album is reported twice by the
     * scanner. For an album seeded with one png, the list has 3 paths and produces two directory
     * callbacks; the second one opens AlbumActivity.
     */
    private void scanAlbumFolder() {
        NavigationState.albumToggle = 0;
        File albumFile = new File(albumPath);
        List<String> scanPaths = new ArrayList<>();
        scanPaths.add(albumFile.getAbsolutePath());
        File[] files = albumFile.listFiles();
        for(File file : files){
            scanPaths.add(file.getAbsolutePath());
        }
        scanPaths.add(albumFile.getAbsolutePath());
        String[] arrayPaths = new String[scanPaths.size()];
        arrayPaths = scanPaths.toArray(arrayPaths);
        MediaScannerConnection.scanFile(getApplicationContext(), arrayPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(final String path, Uri uri) {
                onAlbumScanned(path);
            }
        });
    }

    private boolean isImageContent(Intent intent) {
        return isGetContentAction(intent) 
                && (intent.getType().startsWith("image/") 
                || intent.getType().equals("vnd.android.cursor.dir/image"));
    }

    private boolean isVideoContent(Intent intent) {
        return isGetContentAction(intent) 
                && (intent.getType().startsWith("video/") 
                || intent.getType().equals("vnd.android.cursor.dir/video"));
    }

    /**
     * Same scan pattern as scanAlbumFolder, but it uses newDirPath and folderToggle, and its
     * callbacks go to onFolderCreated, which ends with a toast instead of opening an album.
     */
    private void scanNewFolder() {
        NavigationState.folderToggle = 0;
        File newDir = new File(newDirPath);
        List<String> scanPaths = new ArrayList<>();
        scanPaths.add(newDir.getAbsolutePath());
        File[] files = newDir.listFiles();
        for(File file : files){
            scanPaths.add(file.getAbsolutePath());
        }
        scanPaths.add(newDir.getAbsolutePath());
        String[] arrayPaths = new String[scanPaths.size()];
        arrayPaths = scanPaths.toArray(arrayPaths);
        MediaScannerConnection.scanFile(getApplicationContext(), arrayPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(final String path, Uri uri) {
                onFolderCreated(path);
            }
        });
    }

    private boolean isAnyContent(Intent intent) {
        return isGetContentAction(intent) && intent.getType().equals("*/*");
    }

    /**
     * With storage permission already granted, loads straight away and discards any exception.
     * Otherwise it asks for read and write access under request code 1, which
     * onRequestPermissionsResult handles.
     */
    private void checkPermissionAndLoad() {
        if (FileUtils.hasStoragePermission(getApplicationContext())) {
            try {
                loadDirectories();
            } catch (Exception ignored) {
            }
        } else {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
        }
    }

    /**
     * @param intent The original invoked Intent
     * @return true for ACTION_SET_WALLPAPER
     */
    private boolean isSetWallpaperAction(Intent intent) {
        return intent != null 
                && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_SET_WALLPAPER);
    }

    /**
     * The new list replaces the adapter when its string form differs from the current list, or
     * when the grid has none yet. An unchanged reload therefore keeps the grid and its listeners
     * untouched. A sort change reorders the list, which changes the string and forces a rebuild.
     */
    private void loadDirectories() {
        // If the query throws, scannedDirectories keeps its previous value and the comparison
        // below runs against that older list.
        try {
            scannedDirectories = queryDirectories();
        } catch (Exception ignored) {

        }
        String dirs = scannedDirectories.toString();
        String currentDirs = directories.toString();

        // The null-adapter test covers the first load. directories starts empty in onCreate, so a
        // first scan that also finds nothing would otherwise never attach an adapter or the
        // listeners.
        if (!dirs.equals(currentDirs) || directoriesGrid.getAdapter() == null) {
            directories = scannedDirectories;
            directoryAdapter = new DirectoryAdapter(this, directories);
            directoriesGrid.setAdapter(directoryAdapter);
            // The listeners are attached together with each new adapter; an unchanged reload skips
            // this whole block.
            directoriesGrid.setOnItemClickListener(this);
            directoriesGrid.setMultiChoiceModeListener(this);
            directoriesGrid.setOnTouchListener(this);
        }
    }


    /**
     * @param intent The original invoked Intent
     * @return true if the Intent's data=="content://media/external/images/media"
     */
    private boolean isImageDataIntent(Intent intent) {
        // Only an exact match with the external images content URI counts; other image URIs return
        // false.
        Uri data = intent.getData();
        return data != null && data.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Returns one DirectoryItem per parent folder that holds at least one existing media file and
     * is not queued for deletion. The LinkedHashMap keeps folders in the order they are first seen
     * in the cursor, and Collections.sort then orders the collected list.
     */
    private List<DirectoryItem> queryDirectories() {
        Map<String, DirectoryItem> map = new LinkedHashMap<>();
        long cover = 0;
        DirectoryItem existingDirectory;
        List<String> toScan = new ArrayList<>();
        boolean fileExists;
        // Selects the images or videos table and records the mode in ClipboardState.imageMode. Any
        // other value leaves mediaUri as it was.
        if (mediaType == 0) {
            ClipboardState.imageMode = true;
            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (mediaType == 1) {
            ClipboardState.imageMode = false;
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // Reads each file's path and its DATE_TAKEN value, and orders rows by the column that
        // sortOrder chooses.
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
        String orderBy = sortOrder();
        Cursor cursor = getContentResolver().query(mediaUri, projection, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                String path;
                File file;
                do {
                    path = cursor.getString(pathIndex);
                    file = new File(path);
                    String parent = file.getParent();
                    currentDirectoryPath = parent;
                    lastScannedFile = file;
                    // A row whose file no longer exists on disk is not counted. Its path is
                    // collected instead so that the media store is rescanned for it after the
                    // loop.
                    if (file.exists()) {
                        fileExists = true;
                        // cover is refreshed for every existing file, but it reaches a
                        // DirectoryItem only when a folder is first seen. For example, with rows a
                        // (5 KB) and then b (3 KB) in the same folder, the item keeps a's path and
                        // date, and has count 2 and size 8 KB.
                        cover = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                    } else {
                        fileExists = false;
                        toScan.add(file.getAbsolutePath());
                    }
                    if (fileExists) {
                        if (map.containsKey(parent)) {
                            existingDirectory = map.get(parent);
                            existingDirectory.setCount(existingDirectory.getCount() + 1);
                            existingDirectory.addSize(file.length());
                        } else if (!pendingDeletes.contains(parent)) {
                            // If getFilename or the DirectoryItem constructor throws, that folder
                            // is left out; a later row of the same folder tries again.
                            try {
                                String name = FileUtils.getFilename(parent);
                                map.put(parent, new DirectoryItem(parent, path, name, 1, cover, file.length()));
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        List<DirectoryItem> found = new ArrayList<>(map.values());
        // Both the cursor order from sortOrder and the DirectoryItem.sortFlags value set here come
        // from SortSettings.getFlags().
        DirectoryItem.sortFlags = SortSettings.getFlags();
        Collections.sort(found);
        String[] arrayPaths = new String[toScan.size()];
        arrayPaths = toScan.toArray(arrayPaths);
        // Missing files are handed to the scanner with no callback. When every file exists, an
        // empty array is passed.
        MediaScannerConnection.scanFile(getApplicationContext(), arrayPaths, null, null);
        return found;
    }

    /**
     * @param intent The original invoked Intent
     * @return true if the Intent's data=="content://media/external/video/media"
     */
    private boolean isVideoDataIntent(Intent intent) {
        Uri data = intent.getData();
        return data != null && data.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Builds the ORDER BY clause for the media query. With both the name flag and the descending
     * flag set, the result is the DATA column followed by " DESC". With neither flag set, it is
     * DATE_TAKEN with the default ascending order.
     */
    private String sortOrder() {
        String sortColumn;
        int flags = SortSettings.getFlags();

        // flag 0x1 sorts by path, flag 0x400 sorts descending
        sortColumn = (flags & SortSettings.SORT_BY_NAME) != 0 ?
                MediaStore.Files.FileColumns.DATA :
                MediaStore.Images.ImageColumns.DATE_TAKEN;
        if ((flags & SortSettings.SORT_DESCENDING) != 0) {
            sortColumn += " DESC";
        }
        return sortColumn;
    }

    /**
     * @param intent The original invoked Intent
     * @return true if the Intent's MIME type is an image type
     */
    private boolean isImageTypeIntent(Intent intent) {
        String type = intent.getType();
        return type != null && (type.startsWith("image/") || type.equals("vnd.android.cursor.dir/image"));
    }

    /**
     * The dialog receives this activity as its SortChangeListener, and onSortChanged reloads the
     * grid when the order changes.
     */
    private void showSortDialog() {
        new SortOptionsDialog(this, true);
    }

    /**
     * @param intent The original invoked Intent
     * @return true if the Intent's MIME type is a video type
     */
    private boolean isVideoTypeIntent(Intent intent) {
        String type = intent.getType();
        return type != null && (type.startsWith("video/") || type.equals("vnd.android.cursor.dir/video"));
    }

    /**
     * Queues every checked folder, then asks for confirmation. Nothing is deleted here: OK only
     * hides the folders and shows the snackbar, and the real deletion happens later in
     * performPendingDeletes.
     */
    private void deleteSelected() {
        SparseBooleanArray checked = directoriesGrid.getCheckedItemPositions();
        int len = checked.size();
        // The checked-positions array can also hold entries whose value is false for unchecked
        // positions, hence the valueAt test. Each key is an index into directories, the list the
        // adapter was built from.
        for (int i = 0; i < len; i++) {
            if (checked.valueAt(i)) {
                int pos = checked.keyAt(i);
                DirectoryItem directoryItem = directories.get(pos);
                String path = directoryItem.getPath();
                pendingDeletes.add(path);
                deleteCount++;
            }
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setTitle("Are you sure want to delete ?");

        alert.setPositiveButton(R.string.ok, null);
        alert.setNegativeButton(R.string.cancel, null);
        // Back or a tap outside the dialog drops the queue as Cancel does.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                pendingDeletes.clear();
                deleteCount = 0;
            }
        });

        final AlertDialog dialog = alert.create();
        dialog.show();

        // Both buttons get listeners after show(), replacing the default handlers. The dialog then
        // closes only through dismiss() in these listeners or through cancel, which also drops the
        // queue.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.showToast(MainActivity.this, R.string.deleting);
                showDeletedSnackbar(deleteCount);
                dialog.dismiss();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingDeletes.clear();
                deleteCount = 0;
                dialog.dismiss();
            }
        });
    }

    /**
     * Commits the queued deletions. It returns early when nothing is queued, so repeated calls
     * from onPause or onTouch do nothing once the queue is empty.
     */
    private void performPendingDeletes() {
        if (pendingDeletes == null)
            return;
        if (pendingDeletes.isEmpty())
            return;
        if (deleteSnackbar != null) {
            deleteSnackbar.dismiss();
        }
        // Cleared before deleting so that onTouch does not start this method again for the same
        // queue.
        pendingDelete = false;
        List<String> toScan = new ArrayList<>();
        // Deletes the files directly inside each queued folder, then the folder itself. Each path
        // is collected so the scanner can refresh the media store. An exception skips the rest of
        // that folder, but the other folders are still processed.
        for (String path : pendingDeletes) {
            File folder = new File(path);
            if (folder.exists()) {
                try {
                    for (File file : folder.listFiles()) {
                        toScan.add(file.getAbsolutePath());
                        file.delete();
                    }
                    toScan.add(folder.getAbsolutePath());
                    folder.delete();
                } catch (Exception ignored) {

                }
            }
        }
        String[] arrayPaths = new String[toScan.size()];
        arrayPaths = toScan.toArray(arrayPaths);
        MediaScannerConnection.scanFile(this, arrayPaths, null, null);
        // The queue and the count are reset even if some deletions failed. A folder that survives
        // will appear again on the next query.
        pendingDeletes.clear();
        deleteCount = 0;
    }

    /**
     * Gives the current directories list to the adapter already on the grid, instead of building a
     * new adapter as loadDirectories does.
     */
    private void refreshAdapter() {
        ((DirectoryAdapter) directoriesGrid.getAdapter()).setItems(directories);
    }

    /**
     * Renames only the first checked folder. onPrepareActionMode hides the rename item unless
     * exactly one folder is checked.
     */
    private void renameSelected() {
        SparseBooleanArray checked = directoriesGrid.getCheckedItemPositions();
        int len = checked.size();
        for (int i = 0; i < len; i++) {
            if (checked.valueAt(i)) {
                int pos = checked.keyAt(i);
                DirectoryItem directoryItem = directories.get(pos);
                String path = directoryItem.getPath();
                showRenameDialog(path);
                break; //only rename one
            }
        }
    }

    /**
     * Creates a new folder under the external storage root, seeds it with media, and scans it; the
     * second directory callback of that scan opens AlbumActivity. The seed file matters because
     * queryDirectories lists folders only through their media rows, so an empty folder would not
     * appear in the grid.
     */
    public void showNewAlbumDialog(){
        
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(MainActivity.this);
        @SuppressLint("InflateParams") 
        View view = layoutInflaterAndroid.inflate(R.layout.album_directory, null);
        AlertDialog.Builder albumDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        albumDialogBuilder.setView(view);

        final EditText directoryName = (EditText) view.findViewById(R.id.album_editText);
        // The storage root is shown as a fixed prefix, so the user types only the folder name.
        albumRoot = Environment.getExternalStorageDirectory();
        TextView albumPathTextView = (TextView) view.findViewById(R.id.album_path);
        albumPathTextView.setText(albumRoot + "/");
        // setCancelable(false) means back and outside taps do not dismiss the dialog; only the two
        // buttons close it.
        albumDialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        albumRoot = Environment.getExternalStorageDirectory();
                        newAlbumName = directoryName.getText().toString();
                        // albumPath and mediaStorageDir point to the same folder. The string form
                        // is kept in a static field for scanAlbumFolder.
                        albumPath = albumRoot+"/"+newAlbumName;
                        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), newAlbumName);

                        // An existing folder only raises a toast. No seeding or scan happens in
                        // that case.
                        if (!mediaStorageDir.exists()) {
                            if (!mediaStorageDir.mkdirs()) {
                                FileUtils.showToast(getApplicationContext(), R.string.unknown_error);
                                return;
                            }

                            // Image mode writes the bundled folder icon drawable into the folder
                            // as a PNG file, giving it one image the media store can index.
                            if(mediaType == 0){
                                Bitmap albumIcon = BitmapFactory.decodeResource(getResources(), R.drawable.znewfolder);
                                File file = new File(albumPath, "znewfolder.png");
                                albumImageFile = file;
                                OutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(file);
                                    albumIcon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Video mode copies every file listed at the asset root into the new
                            // folder. A file that fails to copy is skipped, and each of its
                            // streams is closed in the finally block.
                            if (mediaType == 1) {
                                AssetManager assets = getAssets();
                                String[] files = null;
                                try {
                                    files = assets.list("");
                                } catch (IOException ignored) {
                                }
                                if (files != null) for (String filename : files) {
                                    InputStream in = null;
                                    OutputStream out = null;
                                    try {
                                        in = assets.open(filename);
                                        File outFile = new File(albumPath + "/" + filename);
                                        out = new FileOutputStream(outFile);
                                        copyStream(in, out);
                                    } catch (IOException ignored) {
                                    } finally {
                                        if (in != null) {
                                            try {
                                                in.close();
                                            } catch (IOException ignored) {
                                            }
                                        }
                                        if (out != null) {
                                            try {
                                                out.close();
                                            } catch (IOException ignored) {
                                            }
                                        }
                                    }
                                }
                            }
                            Toast.makeText(getApplicationContext(), "Album Directory Created", Toast.LENGTH_SHORT).show();
                            // After seeding, the scan starts; AlbumActivity opens from
                            // onAlbumScanned once the album folder is reported the second time.
                            scanAlbumFolder();
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Directory is already exist", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = albumDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Same flow as showNewAlbumDialog, but it uses the newDir fields and scanNewFolder, so the
     * outcome is a "Folder Created" toast instead of opening an album.
     */
    public void showNewDirectoryDialog(){
        
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(MainActivity.this);
        @SuppressLint("InflateParams") 
        View view = layoutInflaterAndroid.inflate(R.layout.new_directory, null);
        AlertDialog.Builder dirDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dirDialogBuilder.setView(view);

        final EditText directoryName = (EditText) view.findViewById(R.id.dir_editText);
        newDirRoot = Environment.getExternalStorageDirectory();
        TextView dirPathTextView = (TextView) view.findViewById(R.id.dir_path);
        dirPathTextView.setText(newDirRoot + "/");
        dirDialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // The storage root and the typed name are re-read when OK is pressed, and
                        // newDirPath is kept static for scanNewFolder.
                        newDirRoot = Environment.getExternalStorageDirectory();
                        newDirName = directoryName.getText().toString();
                        newDirPath = newDirRoot+"/"+newDirName;
                        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), newDirName);

                        if (!mediaStorageDir.exists()) {
                            if (!mediaStorageDir.mkdirs()) {
                                FileUtils.showToast(getApplicationContext(), R.string.unknown_error);
                                return;
                            }

                            if(mediaType == 0){
                                Bitmap newFolderIcon = BitmapFactory.decodeResource(getResources(), R.drawable.znewfolder);
                                File newFile = new File(newDirPath, "znewfolder.png");
                                OutputStream nfos = null;
                                try {
                                    nfos = new FileOutputStream(newFile);
                                    newFolderIcon.compress(Bitmap.CompressFormat.PNG, 100, nfos);
                                    nfos.flush();
                                    nfos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (mediaType == 1) {
                                AssetManager assets = getAssets();
                                String[] files = null;
                                try {
                                    files = assets.list("");
                                } catch (IOException ignored) {
                                }
                                if (files != null) for (String filename : files) {
                                    InputStream in = null;
                                    OutputStream out = null;
                                    try {
                                        in = assets.open(filename);
                                        File outFile = new File(newDirPath + "/" + filename);
                                        out = new FileOutputStream(outFile);
                                        copyStream(in, out);
                                    } catch (IOException ignored) {
                                    } finally {
                                        if (in != null) {
                                            try {
                                                in.close();
                                            } catch (IOException ignored) {
                                            }
                                        }
                                        if (out != null) {
                                            try {
                                                out.close();
                                            } catch (IOException ignored) {
                                            }
                                        }
                                    }
                                }
                            }
                            // onFolderCreated re-queries on each directory callback and shows the
                            // toast on the second one.
                            scanNewFolder();
                        }
                        else{
                            Toast.makeText(MainActivity.this, "Directory is already exist", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = dirDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Called when the sort order has been changed.
     */
    @Override
    public void onSortChanged() {
        // A change in sort order reorders the list, so loadDirectories sees a different string
        // form and rebuilds the adapter.
        loadDirectories();
    }

    
    /**
     * Delete ends the action mode at once, since the paths are already queued and the confirmation
     * dialog works without the selection. Rename leaves the mode open; showRenameDialog finishes
     * it only after a successful rename. Exceptions from either action are discarded.
     */
    @Override
    public boolean onActionItemClicked(
            android.view.ActionMode mode, MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case R.id.cab_delete:
                try {
                    deleteSelected();
                } catch (Exception ignored) {

                }
                mode.finish();
                retValue = true;
                break;
            case R.id.cab_edit:
                try {
                    renameSelected();
                } catch (Exception ignored) {

                }
                retValue = true;
                break;
            default:
                retValue = false;
                break;
        }
        return retValue;
    }

    /**
     * Request code 2 returns from MediaActivity with the chosen file, and request code 3 returns
     * from a set-wallpaper flow. In both cases this activity hands the result on to its caller and
     * finishes. Any other code, including 1 from the settings screen, only reaches super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data != null) {
                    Intent output = new Intent();
                    String path = data.getData().getPath();
                    // The path of the returned URI is turned into a file URI. Get-content callers
                    // also receive the MIME type and read and write grants, while pick callers
                    // receive only the data and a read grant.
                    Uri uri = Uri.fromFile(new File(path));
                    if (pickImageContent || pickVideoContent || pickAnyContent) {
                        output.setDataAndTypeAndNormalize(uri, FileUtils.getMimeType(path));
                        output.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else if (pickImage || pickVideo) {
                        output.setData(uri);
                        output.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    setResult(RESULT_OK, output);
                    finish();
                }
            } else if (requestCode == 3) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs the default back handling first, then either opens MoreApps or not; finish() is called
     * in both branches.
     */
    public void onBackPressed() {
        super.onBackPressed();
        boolean needToShow = PromoHelper.shouldShowMoreApps(getApplicationContext());
        if (needToShow) {
            Intent moreAppsIntent = new Intent(MainActivity.this, MoreApps.class);
            startActivity(moreAppsIntent);
            finish();
        } else finish();
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        directoriesGrid = (GridView) findViewById(R.id.directories_grid);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.directories_holder);
        photoButton = (Button) findViewById(R.id.btnPhoto);
        videoButton = (Button) findViewById(R.id.btnVideo);
        AnalyticsTracker.track(this, "ikmGlry","Gallery (Sample Studio)");
        // The button colours follow the static mediaType, so a recreated activity highlights the
        // last chosen media kind.
        if (mediaType == 0){
            videoButton.setBackgroundColor(getResources().getColor(R.color.b_unselected));
            photoButton.setBackgroundColor(getResources().getColor(R.color.b_selected));
        }
        else {
            videoButton.setBackgroundColor(getResources().getColor(R.color.b_selected));
            photoButton.setBackgroundColor(getResources().getColor(R.color.b_unselected));
        }
        // Switching kinds clears MediaActivity's copy and move paths, so a pending copy or move
        // does not carry over into the other media kind. A pending clipboard reset is consumed by
        // marking the promotion as shown.
        photoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MediaActivity.copyPaths = null;
                MediaActivity.movePaths = null;
                mediaType = 0;
                checkPermissionAndLoad();

                if (ClipboardState.pendingReset) {
                    ClipboardState.pendingReset = false;
                    PromoHelper.markShown(getApplicationContext());
                }

                if(mediaType == 0) {
                    videoButton.setBackgroundColor(getResources().getColor(R.color.b_unselected));
                    photoButton.setBackgroundColor(getResources().getColor(R.color.b_selected));
                }
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MediaActivity.copyPaths = null;
                MediaActivity.movePaths = null;
                mediaType = 1;
                checkPermissionAndLoad();

                if (ClipboardState.pendingReset) {
                    ClipboardState.pendingReset = false;
                    PromoHelper.markShown(getApplicationContext());
                }

                if(mediaType == 1) {
                    videoButton.setBackgroundColor(getResources().getColor(R.color.b_selected));
                    photoButton.setBackgroundColor(getResources().getColor(R.color.b_unselected));
                }
            }
        });
        // Classifies the launching intent once. An intent that matches none of the checks leaves
        // pickMode false, and the activity then shows its full options menu.
        Intent intent = getIntent();
        pickImage = isImagePickIntent(intent);
        pickVideo = isVideoPickIntent(intent);
        pickImageContent = isImageContent(intent);
        pickVideoContent = isVideoContent(intent);
        pickAnyContent = isAnyContent(intent);
        setWallpaperRequest = isSetWallpaperAction(intent);
        pickMode = pickImage || pickVideo || pickImageContent || pickVideoContent || pickAnyContent || setWallpaperRequest;
        // These lists must exist before onResume loads, because queryDirectories reads
        // pendingDeletes and loadDirectories reads directories.toString().
        pendingDeletes = new ArrayList<>();
        swipeRefresh.setOnRefreshListener(this);
        directories = new ArrayList<>();
        cachedDirectories = new ArrayList<>();

    }

    
    /**
     * Inflates the selection menu and keeps the mode so that the rename flow can finish it later.
     */
    @Override
    public boolean onCreateActionMode(android.view.ActionMode mode,
                                      Menu menu) {
        
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.directories_cab, menu);
        actionMode = mode;
        return true;
    }

    /**
     * Pick, get-content and wallpaper launches show no options menu at all.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (pickMode) {
            return false;
        } else {
            invalidateOptionsMenu();
            getMenuInflater().inflate(R.menu.menu_main, menu);

            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the CacheManager inactive when the activity is destroyed.
        CacheManager.getInstance(getApplicationContext()).setActive(false);
    }

    @Override
    public void onDestroyActionMode(android.view.ActionMode mode) {
        selectedCount = 0;
    }

    
    /**
     * For example, checking two folders gives a count of 2 and hides rename; unchecking one gives
     * 1 and shows it again. invalidate() makes onPrepareActionMode run again, and the title is
     * updated only while the count is positive.
     */
    @Override
    public void onItemCheckedStateChanged(android.view.ActionMode mode,
                                          int position, long id, boolean checked) {
        if (checked)
            selectedCount++;
        else {
            selectedCount--;
        }
        if (selectedCount > 0) {
            mode.setTitle(String.valueOf(selectedCount));
        }

        mode.invalidate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
        try {
            mediaIntent = new Intent(this, MediaActivity.class);
            mediaIntent.putExtra("directory", directories.get(position).getPath());
            selectedDirectory = directories.get(position).getPath();
            selectedDirectoryName = directories.get(position).getName();
        } catch (Exception ignore) {

        }
        if (setWallpaperRequest) {
            mediaIntent.putExtra("set_wallpaper_intent", true);
            startActivityForResult(mediaIntent, 3);
        } else {
            mediaIntent.putExtra("get_image_intent", pickImage || pickImageContent);
            mediaIntent.putExtra("get_video_intent", pickVideo || pickVideoContent);
            mediaIntent.putExtra("get_any_intent", pickAnyContent);
            startActivityForResult(mediaIntent, 2);
        }

    }

    
    /**
     * The album item works only in image mode. The two web links are opened only when the active
     * network reports both available and connected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case R.id.newdir:
                showNewDirectoryDialog();
                retValue = true;
                break;
            case R.id.newalbum:
                if(mediaType == 0){
                    showNewAlbumDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "Album is only for Images", Toast.LENGTH_SHORT).show();
                }
                retValue = true;
                break;
            case R.id.sort:
                showSortDialog();
                retValue = true;
                break;
            case R.id.camera:
                Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                startActivity(cameraIntent);
                retValue = true;
                break;
            case R.id.update:
                connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() &&
                        connectivityManager.getActiveNetworkInfo().isConnected()) {
                    final String appPackageName = "com.example.app";
                    Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName + "&hl=en"));
                    try {
                        startActivity(market);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                }
                retValue = true;
                break;
            case R.id.news:
                connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() &&
                        connectivityManager.getActiveNetworkInfo().isConnected()) {
                    try {
                        Intent newIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://gallery-news.example/commingfeatures.html"));
                        startActivity(newIntent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(this, "No application can handle this request. Please install a web browser", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                }
                retValue = true;
                break;
            case R.id.settings:
                Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(settingsIntent);
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * Leaving the screen commits any queued deletions and saves the grid scroll state for
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            performPendingDeletes();
        } catch (Exception ignored) {

        }
        if (directoriesGrid != null) {
            listState = directoriesGrid.onSaveInstanceState();
        }
    }

    
    @Override
    public boolean onPrepareActionMode(android.view.ActionMode mode,
                                       Menu menu) {
        // Rename is visible only when exactly one folder is checked, matching renameSelected,
        // which handles only the first checked folder.
        menu.findItem(R.id.cab_edit).setVisible(selectedCount == 1);

        return true;
    }

    /**
     * Reloads synchronously, then stops the refresh spinner.
     */
    @Override
    public void onRefresh() {
        loadDirectories();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Code 1 matches the request made in checkPermissionAndLoad, and only the first result (read
     * access) is checked. On denial, the app's system settings page is opened, and onResume
     * re-checks the permission when the user returns.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadDirectories();
            } else {
                FileUtils.showToast(getApplicationContext(), R.string.no_permissions);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Reloads every time the screen returns to the foreground, then restores the scroll position
     * saved in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            checkPermissionAndLoad();
        } catch (Exception ignored) {

        }
        if (listState != null && directoriesGrid != null) {
            directoriesGrid.onRestoreInstanceState(listState);
        }
    }

    
    /**
     * Any touch on the grid while the delete snackbar is showing commits the queued deletions. It
     * returns false so the grid still handles the touch normally.
     */
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (pendingDelete) {
            performPendingDeletes();
        }
        return false;
    }
}
