/*
 * Button that, once built, shows its text in the typeface supplied by
 * ISFonts.getMontserratRegular, replacing whatever typeface its layout attributes gave it.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button displayed with the Montserrat regular typeface.
 */
class ISMontserratRegularButton extends AppCompatButton {
    /* Context */
    private final Context context;


    /* Constructors */
    public ISMontserratRegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before construct() runs, since construct() reads this field to fetch the
        // typeface.
        this.context = context;
        construct();
    }

    public ISMontserratRegularButton(Context context) {
        super(context);
        this.context = context;
        construct();
    }


    /* Constructions */
    private void construct() {
        setTypeface(ISFonts.getMontserratRegular(this.context));
    }
}
