/*
 * Loads the viewer's current image once as original and previews an effect by drawing original
 * through a colour matrix into a new bitmap, edited. Each effect starts again from original, so
 * effects replace one another rather than stack. Saving writes whatever edited holds at that
 * moment, which is original itself until an effect is chosen.
 */
package com.android.gallery.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.android.gallery.FileUtils;
import com.ikm.my.persnl.gallery.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Applies a colour effect to the viewer's current image (MediaActivity.selectedPath) and saves the
 * result as a new image in the "Example Photos" folder, where the viewer's crop saves.
 */
public class EffectsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    /**
     * original is only assigned in onCreate; edited points at the latest preview or at original.
     */
    private Bitmap original, edited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);
        imageView = (ImageView) findViewById(R.id.effect_image);
        original = BitmapFactory.decodeFile(MediaActivity.selectedPath);
        edited = original;
        imageView.setImageBitmap(edited);
        findViewById(R.id.effect_grayscale).setOnClickListener(this);
        findViewById(R.id.effect_sepia).setOnClickListener(this);
        findViewById(R.id.effect_negative).setOnClickListener(this);
        findViewById(R.id.effect_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ColorMatrix matrix = new ColorMatrix();
        switch (view.getId()) {
            case R.id.effect_grayscale:
                // Saturation 0 turns each pixel into its luminance, giving grey.
                matrix.setSaturation(0);
                break;
            case R.id.effect_sepia:
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                // After greying, red is scaled by 1, green by 0.9 and blue by 0.7: a grey of 200
                // becomes 200, 180, 140, a brown tint.
                tint.setScale(1f, 0.9f, 0.7f, 1f);
                matrix.postConcat(tint);
                break;
            case R.id.effect_negative:
                // Each colour channel becomes 255 minus itself and alpha is kept, so red 200
                // becomes 55.
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            // Of the four registered ids only the save button reaches here.
            default:
                save();
                return;
        }
        // A fresh ARGB bitmap for every effect; drawing original through the filter fills it.
        edited = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(edited).drawBitmap(original, 0, 0, paint);
        imageView.setImageBitmap(edited);
    }

    private void save() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Example Photos");
        folder.mkdirs();
        // The current time in milliseconds keeps the names of successive saves apart.
        File file = new File(folder, "Effect_" + System.currentTimeMillis() + ".jpg");
        // JPEG at quality 100; on a write error the method returns before scanning and before the
        // toast.
        try (OutputStream out = new FileOutputStream(file)) {
            edited.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Asks the media scanner to index the new file so it shows up in media store queries.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()}, null, null);
        FileUtils.showToast(getApplicationContext(), R.string.effect_saved);
    }
}
