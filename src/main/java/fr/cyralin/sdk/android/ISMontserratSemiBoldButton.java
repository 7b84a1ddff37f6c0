/*
 * Button whose typeface is replaced, at construction, by the one ISFonts.getMontserratSemiBold
 * returns for its context.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button displayed with the Montserrat semi-bold typeface.
 */
class ISMontserratSemiBoldButton extends AppCompatButton {
    /* Context */
    private final Context context;


    /* Constructors */
    public ISMontserratSemiBoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is kept before construct() is called because construct() reads it to look up
        // the semi-bold typeface.
        this.context = context;
        construct();
    }

    public ISMontserratSemiBoldButton(Context context) {
        super(context);
        this.context = context;
        construct();
    }


    /* Constructions */
    private void construct() {
        setTypeface(ISFonts.getMontserratSemiBold(this.context));
    }
}
