/*
 * Runs the app once under Robolectric in place of a device, in a fixed order: copy the pictures,
 * register the media provider, build the activity, answer its permission request, drain the main
 * looper, then read the grid and draw the screen. On a device the system delivers the permission
 * answer and runs queued main-thread work by itself; here both are done by hand.
 */
package com.android.gallery.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.android.gallery.activities.MainActivity;
import com.android.gallery.models.DirectoryItem;
import com.ikm.my.persnl.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Stand-in for the phone that starts the app (the README's start command): copies the folder named
 * by -Dfolder into external storage, sets up the media store stand-in, launches MainActivity with
 * the launcher intent (or, with -Dintent=PICK|GET_CONTENT|SET_WALLPAPER and -Dtype, another app's
 * request), grants storage access as the user's answer to the prompt, then prints the folders that
 * the grid shows and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws IOException {
        String folderName = System.getProperty("folder");
        if (folderName == null) {
            throw new IllegalArgumentException("Name the folder of pictures to copy with -Dfolder=PATH");
        }
        Path source = Paths.get(folderName);
        Path target = Environment.getExternalStorageDirectory().toPath().resolve(source.toAbsolutePath().normalize().getFileName().toString());
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = target.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String action = System.getProperty("intent", "");
        if (!action.isEmpty()) {
            intent = new Intent("android.intent.action." + action).setType(System.getProperty("type"));
        }
        intent.setClassName(app, MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);
        shadowOf(Looper.getMainLooper()).idle();

        ListAdapter folders = ((GridView) activity.findViewById(R.id.directories_grid)).getAdapter();
        for (int i = 0; i < folders.getCount(); i++) {
            DirectoryItem folder = (DirectoryItem) folders.getItem(i);
            System.out.println(folder.getName() + " (" + folder.getCount() + ")");
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File(System.getProperty("screenshot", "target/screen.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
