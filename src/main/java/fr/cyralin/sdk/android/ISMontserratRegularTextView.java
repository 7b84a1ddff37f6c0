/*
 * Text view that applies the ISFonts.getMontserratRegular typeface right after the superclass
 * constructor, so it holds whether the view comes from a layout or from code.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view displayed with the Montserrat regular typeface.
 */
class ISMontserratRegularTextView extends AppCompatTextView {
    /* Context */
    private final Context context;


    /* Constructors */
    public ISMontserratRegularTextView(Context context, AttributeSet attrs) {
        // The layout inflater calls this form; the typeface set afterwards overrides any from the
        // attributes.
        super(context, attrs);
        this.context = context;
        construct();
    }

    public ISMontserratRegularTextView(Context context) {
        super(context);
        this.context = context;
        construct();
    }


    /* Constructions */
    private void construct() {
        setTypeface(ISFonts.getMontserratRegular(this.context));
    }
}
