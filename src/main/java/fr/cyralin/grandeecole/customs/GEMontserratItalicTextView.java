/*
 * Text view that sets the Montserrat italic typeface from GEFonts in both constructors, covering
 * views created in code and views inflated from XML layouts.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE Montserrat Italic TextView
 */
public class GEMontserratItalicTextView extends AppCompatTextView {

    private Context context;

    public GEMontserratItalicTextView(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GEMontserratItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Called after the superclass has applied the attributes, so this typeface replaces any font
     * they set.
     */
    private void construct() {
        this.setTypeface(GEFonts.getMontserratItalic(this.context));
    }
}
