/*
 * Text view that, from either constructor, ends up with the typeface
 * ISFonts.getMontserratSemiBoldItalic gives for its context, overriding any typeface set through
 * layout attributes.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view displayed with the Montserrat semi-bold italic typeface.
 */
class ISMontserratSemiBoldItalicTextView extends AppCompatTextView {
    /* Context */
    private final Context context;


    /* Constructors */
    public ISMontserratSemiBoldItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        construct();
    }

    public ISMontserratSemiBoldItalicTextView(Context context) {
        super(context);
        this.context = context;
        construct();
    }


    /* Constructions */
    private void construct() {
        // Runs last in each constructor, so this typeface wins over any set by the superclass.
        setTypeface(ISFonts.getMontserratSemiBoldItalic(this.context));
    }
}
