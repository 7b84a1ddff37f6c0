/*
 * Edit text whose typeface is set, at the end of either constructor, to the one
 * ISFonts.getMontserratRegular returns for the given context.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text displayed with the Montserrat regular typeface.
 */
class ISMontserratRegularEditText extends AppCompatEditText {
    /* Context */
    private final Context context;


    /* Constructors */
    public ISMontserratRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must precede construct(), which passes this field to ISFonts; reversed, it would pass
        // null.
        this.context = context;
        construct();
    }

    public ISMontserratRegularEditText(Context context) {
        super(context);
        this.context = context;
        construct();
    }


    /* Constructions */
    private void construct() {
        setTypeface(ISFonts.getMontserratRegular(this.context));
    }
}
