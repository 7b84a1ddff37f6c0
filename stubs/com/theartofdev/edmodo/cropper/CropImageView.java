/*
 * Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView: only its
 * option enums are used (no layout declares the view), so here it is no View, just their holder.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** When the crop window shows its guidelines; the stand-in crops with no window. */
    public enum Guidelines {
        ON
    }

    /** How the cropped image is fitted to the requested size. */
    public enum RequestSizeOptions {
        /** Scaled down, keeping its proportions, until it fits inside the size; never scaled up. */
        RESIZE_INSIDE
    }

    /** Shape of the crop window. */
    public enum CropShape {
        RECTANGLE
    }
}
