/*
 * Static helpers shared by the screens: toasts, storage permission checks, path and MIME lookups,
 * sharing, thumbnail decoding, hiding and showing the system bars, and reading bar sizes from the
 * platform's resources. loadThumbnail decodes a photo in two passes, bounds first and then a
 * power-of-two subsample, so grids and the viewer hold a reduced bitmap of a large photo rather
 * than a full-size one. hideBars and showBars set the same three layout flags, so the content
 * stays laid out behind the bars while they come and go.
 */
package com.android.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.android.gallery.models.Medium;
import com.ikm.my.persnl.gallery.R;

import java.io.File;

public class FileUtils {

    /**
     * Looks the string up by resource id and shows it briefly.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * True when both read and write access to external storage are granted.
     */
    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The last segment of a path: "/sdcard/DCIM/a.jpg" gives "a.jpg", "/sdcard/DCIM" gives "DCIM".
     */
    public static String getFilename(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * The MIME type of the path's extension, or null when it has none or it is unknown.
     */
    public static String getMimeType(String path) {
        // The file URI gives MimeTypeMap a URL to take the extension from; it is lower-cased so an
        // upper-case extension such as JPG finds the same type as jpg.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * Offers the file to other apps through the system chooser, as a file URI typed by its
     * extension's MIME type.
     */
    public static void shareMedium(Medium medium, Activity activity) {
        String shareTitle = activity.getResources().getString(R.string.share_via);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(medium.getPath())));
        intent.setType(getMimeType(medium.getPath()));
        activity.startActivity(Intent.createChooser(intent, shareTitle));
    }

    /**
     * Decodes a file for display at about maxSize pixels on its longer side; for a video, a frame
     * of it. Null when the file is gone or can't be decoded.
     */
    public static Bitmap loadThumbnail(String path, int maxSize) {
        // Checked first so a deleted file or a folder path returns null instead of being decoded.
        if (!new File(path).isFile()) {
            return null;
        }
        String mimeType = getMimeType(path);
        // Videos get a frame from the platform at its mini thumbnail kind, so maxSize does not
        // apply to them.
        if (mimeType != null && mimeType.startsWith("video/")) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample while the halved longer side still reaches maxSize: 4000 x 3000 with
        // maxSize 300 tries 2000, 1000, 500 and stops at 250, so sampleSize is 8 and the result is
        // about 500 x 375. The longer side thus lands between maxSize and twice maxSize for a
        // large image.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        // The second pass decodes for real, keeping one pixel in sampleSize in each direction.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void hideBars(ActionBar actionBar, Window window) {
        if (actionBar != null) {
            actionBar.hide();
        }
        // Hides both bars; with SYSTEM_UI_FLAG_IMMERSIVE an edge swipe shows them again and clears
        // the hide flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public static void showBars(ActionBar actionBar, Window window) {
        if (actionBar != null) {
            actionBar.show();
        }
        // Drops only the hide flags and keeps the layout flags, so the content keeps its
        // full-screen layout and the bars draw over it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static int getStatusBarHeight(Resources resources) {
        return getSystemDimension(resources, "status_bar_height");
    }

    public static int getActionBarHeight(Context context, Resources resources) {
        TypedValue value = new TypedValue();
        // Resolves the theme's actionBarSize attribute to pixels for the current display; a theme
        // without it gives 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, resources.getDisplayMetrics());
        }
        return 0;
    }

    public static int getNavigationBarWidth(Resources resources) {
        return getSystemDimension(resources, "navigation_bar_width");
    }

    private static int getSystemDimension(Resources resources, String name) {
        // Looks the dimension up by name among the platform's own resources; getIdentifier returns
        // 0 for an unknown name, which gives 0 here instead of an exception.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
