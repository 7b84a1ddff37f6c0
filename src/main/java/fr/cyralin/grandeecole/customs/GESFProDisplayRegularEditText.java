/*
 * Edit text that sets the SF Pro Display regular typeface from GEFonts in both constructors, so
 * fields created in code and fields inflated from XML layouts get it.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE SFProDisplay Regular EditText
 */
public class GESFProDisplayRegularEditText extends AppCompatEditText {

    private Context context;

    public GESFProDisplayRegularEditText(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GESFProDisplayRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Runs once the superclass has read the attributes, so this typeface replaces any font given
     * in XML.
     */
    private void construct() {
        this.setTypeface(GEFonts.getSFProDisplayRegular(this.context));
    }
}
