/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.AnimationListener: told by GifDrawable
 * each time a loop of the animation completes.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {

    /**
     * @param loopNumber index of the loop that has just completed, counted from 0
     */
    void onAnimationCompleted(int loopNumber);
}
