/*
 * Converts dp to pixels and gives views a rounded, filled background with an optional border.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Utilities to facilitate the use of the SDK.
 */
class ISUtils {
    /* Numbers */
    public static int getValueFromDP(Context context, int x){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast truncates toward zero: 10 dp at density 1.5 gives 15 px, while 3 dp at 1.75
        // gives 5.25, then 5.
        return (int) (x * metrics.density);
    }


    /* Custom Background Drawable */
    public static void setCustomBackground(View view, int fillColor, float radius, int strokeWidth, int strokeColor){
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(radius);
        // A zero width or a zero colour leaves the border off.
        if(strokeWidth != 0 && strokeColor != 0){
            gd.setStroke(strokeWidth, strokeColor);
        }
        view.setBackground(gd);
    }
    public static void setCustomBackground(View view, int fillColor, float radius){
        // Passes zeros, so no border.
        ISUtils.setCustomBackground(view, fillColor, radius, 0, 0);
    }
}
