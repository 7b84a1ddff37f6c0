/*
 * Text view that sets the SF Pro Display medium typeface from GEFonts in both constructors,
 * covering views built in code and views inflated from XML layouts.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE SFProDisplay Medium TextView
 */
public class GESFProDisplayMediumTextView extends AppCompatTextView {

    private Context context;

    public GESFProDisplayMediumTextView(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GESFProDisplayMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Comes after the superclass applies the attributes, so this typeface replaces any font set in
     * the layout.
     */
    private void construct() {
        this.setTypeface(GEFonts.getSFProDisplayMedium(this.context));
    }
}
