/*
 * Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageActivity: crops
 * at once, with no crop window. With no source Uri it first asks for an image (ACTION_GET_CONTENT,
 * image/*). It then applies the options that CropImage.ActivityBuilder put in its intent: a fixed
 * aspect ratio crops around the centre to 1:1, a requested size with RESIZE_INSIDE scales down to
 * fit, and the image is written in the output format and quality (JPEG, 90 by default) to a new
 * file in the cache folder. It finishes with RESULT_OK and the file's Uri, or RESULT_CANCELED
 * when there is no image or it cannot be read.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final String TAG = "CropImageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing to show: let the screen underneath stay visible while the image is picked.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the pick was running: its result still comes to onActivityResult.
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            cropAndFinish(source);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No application to pick an image", e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            return;
        }
        Uri picked = CropImage.getPickImageResultUri(this, data);
        if (resultCode == RESULT_OK && picked != null) {
            cropAndFinish(picked);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void cropAndFinish(Uri source) {
        Intent options = getIntent();
        try {
            Bitmap image = decode(source);
            if (options.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
                // No caller sets an aspect ratio, so the fixed ratio is the default 1:1.
                int side = Math.min(image.getWidth(), image.getHeight());
                image = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
            }
            int requestedWidth = options.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0);
            int requestedHeight = options.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0);
            if (options.getSerializableExtra(CropImage.EXTRA_REQUEST_SIZE_OPTIONS) == CropImageView.RequestSizeOptions.RESIZE_INSIDE
                    && requestedWidth > 0 && requestedHeight > 0
                    && (image.getWidth() > requestedWidth || image.getHeight() > requestedHeight)) {
                float scale = Math.min(requestedWidth / (float) image.getWidth(), requestedHeight / (float) image.getHeight());
                image = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                        Math.max(1, Math.round(image.getHeight() * scale)), true);
            }
            Bitmap.CompressFormat format = (Bitmap.CompressFormat) options.getSerializableExtra(CropImage.EXTRA_OUTPUT_FORMAT);
            if (format == null) {
                format = Bitmap.CompressFormat.JPEG;
            }
            int quality = options.getIntExtra(CropImage.EXTRA_OUTPUT_QUALITY, 90);
            String extension = format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
            File output = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + extension);
            try (OutputStream out = new FileOutputStream(output)) {
                if (!image.compress(format, quality, out)) {
                    throw new IOException("The cropped image could not be written");
                }
            }
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(output));
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Crop failed for " + source, e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            if (in == null) {
                throw new IOException("Cannot open " + source);
            }
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) {
                throw new IOException("Not an image: " + source);
            }
            return image;
        }
    }
}
