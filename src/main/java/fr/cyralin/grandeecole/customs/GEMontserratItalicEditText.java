/*
 * Edit text that sets the Montserrat italic typeface from GEFonts in both constructors, so the
 * font is set whether the field is created in code or inflated from XML.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE Montserrat Italic EditText
 */
public class GEMontserratItalicEditText extends AppCompatEditText {

    private final Context context;

    public GEMontserratItalicEditText(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GEMontserratItalicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Comes after super has applied the attributes, so it overrides any typeface given in XML.
     */
    private void construct() {
        this.setTypeface(GEFonts.getMontserratItalic(this.context));
    }
}
