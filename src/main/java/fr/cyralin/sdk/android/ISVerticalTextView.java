package fr.cyralin.sdk.android;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text runs from bottom to top, turned by 90 degrees counter-clockwise, like the
 * card images in landscape. The view keeps the size its layout params give it: the text lines
 * follow the view's height and stack along its width.
 */
class ISVerticalTextView extends AppCompatTextView {

    public ISVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is laid out as if the view were turned back: the height becomes the line
        // width. The measured size is then swapped again, so a 40 x 300 px box stays 40 x 300
        // and holds lines up to 300 px long.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // TextView.onDraw is skipped, so the paint must get the current text color here,
        // otherwise setTextColor would have no effect.
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();

        // The origin moves to the bottom-left corner and the axes turn, so the start of the text
        // is at the bottom and it reads upwards. This matches the adapter, which measures a
        // landscape field's top from the bottom edge.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

        if (getLayout() != null) {
            getLayout().draw(canvas);
        }

        canvas.restore();
    }
}
