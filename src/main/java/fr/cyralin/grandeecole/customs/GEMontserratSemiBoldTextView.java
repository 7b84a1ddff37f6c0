/*
 * Text view that sets the Montserrat semi-bold typeface from GEFonts in both constructors, so
 * views built in code and views inflated from XML layouts get the font.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE Montserrat SemiBold TextView
 */
public class GEMontserratSemiBoldTextView extends AppCompatTextView {

    private final Context context;

    public GEMontserratSemiBoldTextView(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GEMontserratSemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Runs after super has applied the attributes, so this typeface replaces any font chosen in
     * XML.
     */
    private void construct() {
        this.setTypeface(GEFonts.getMontserratSemiBold(this.context));
    }
}
