/*
 * Text view that sets the Montserrat semi-bold italic typeface from GEFonts in both constructors,
 * covering views created in code and views inflated from XML layouts.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE Montserrat SemiBoldItalic TextView
 */
public class GEMontserratSemiBoldItalicTextView extends AppCompatTextView {

    private final Context context;

    public GEMontserratSemiBoldItalicTextView(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GEMontserratSemiBoldItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Called after the superclass has read the XML attributes, so this typeface overrides any font
     * they declared.
     */
    private void construct() {
        this.setTypeface(GEFonts.getMontserratSemiBoldItalic(this.context));
    }
}
