/*
 * Makes a ViewPager page vertically. A page transformer cancels the built-in horizontal slide and
 * moves each page along Y instead. Touch coordinates are rescaled with X and Y swapped, so a
 * vertical drag reaches ViewPager as a horizontal one.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

class ISVerticalViewPager extends ViewPager {

    public ISVerticalViewPager(Context context) {
        super(context);
        init();
    }

    public ISVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing true draws pages in reverse order; the transformer below then places each page
        // from its scroll position.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {
                view.setAlpha(1);
                // Cancels the horizontal offset ViewPager applies: at position 0.5 on a
                // 400-pixel-wide page this gives -200.
                view.setTranslationX(view.getWidth() * -position);
                float yPosition = position * view.getHeight();
                // Each page moves one full height per unit of position, so neighbours sit directly
                // above and below.
                view.setTranslationY(yPosition);
            } else {
                view.setAlpha(0);
            }
        }
    }


    // Maps vertical touch movement onto the horizontal axis handled by ViewPager
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Each axis is rescaled to the other's length: on a 400x800 view, a touch at (100, 400)
        // becomes (200, 200).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping twice restores the original coordinates, so children see the untouched event
        // after interception is decided.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
