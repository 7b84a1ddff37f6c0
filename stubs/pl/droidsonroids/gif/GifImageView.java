/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView: the ImageView that the
 * layouts declare to show a GifDrawable (set as its image or its background).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
