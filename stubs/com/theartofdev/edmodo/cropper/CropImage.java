/*
 * Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImage: builds the
 * intent that starts CropImageActivity with the crop options, and reads the results back.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public final class CropImage {

    /** Request code of the image pick (the crop activity uses it for its own pick). */
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 7301;
    /** Request code under which the crop activity answers its caller. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7302;

    // Intent extras between the builder, the activity and getActivityResult
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_FIX_ASPECT_RATIO = "crop_fix_aspect_ratio";
    static final String EXTRA_REQUESTED_WIDTH = "crop_requested_width";
    static final String EXTRA_REQUESTED_HEIGHT = "crop_requested_height";
    static final String EXTRA_REQUEST_SIZE_OPTIONS = "crop_request_size_options";
    static final String EXTRA_OUTPUT_FORMAT = "crop_output_format";
    static final String EXTRA_OUTPUT_QUALITY = "crop_output_quality";
    static final String EXTRA_RESULT_URI = "crop_result_uri";

    private CropImage() {
    }

    /**
     * The crop activity first lets the user pick the image.
     */
    public static ActivityBuilder activity() {
        return new ActivityBuilder(null);
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The picked image's Uri from a pick result, or null when there is none.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data != null ? data.getData() : null;
    }

    /**
     * The crop activity's result, or null when it answered with no data (cancelled).
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI));
    }

    public static final class ActivityBuilder {

        private final Intent options = new Intent();

        private ActivityBuilder(Uri source) {
            options.putExtra(EXTRA_SOURCE, source);
        }

        /** Kept for the caller's sake: the stand-in shows no crop window to draw guidelines on. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions requestSizeOptions) {
            options.putExtra(EXTRA_REQUESTED_WIDTH, width);
            options.putExtra(EXTRA_REQUESTED_HEIGHT, height);
            options.putExtra(EXTRA_REQUEST_SIZE_OPTIONS, requestSizeOptions);
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            options.putExtra(EXTRA_OUTPUT_QUALITY, quality);
            return this;
        }

        /** With a fixed aspect ratio the image is cropped around its centre to 1:1. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            options.putExtra(EXTRA_OUTPUT_FORMAT, format);
            return this;
        }

        /** A rectangle is the only shape asked for, and the one the stand-in crops. */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        /** Kept for the caller's sake: the stand-in shows no menu. */
        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            return this;
        }

        /**
         * Starts CropImageActivity; it answers the activity's onActivityResult with
         * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(options);
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The file:// Uri of the cropped image in the cache folder. */
        public Uri getUri() {
            return uri;
        }
    }
}
