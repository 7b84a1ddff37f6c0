/*
 * Edit text that sets the Montserrat regular typeface from GEFonts in both constructors, so fields
 * built in code and fields inflated from XML get the font.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE Montserrat Regular EditText
 */
public class GEMontserratRegularEditText extends AppCompatEditText {

    private final Context context;

    public GEMontserratRegularEditText(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GEMontserratRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Called after the superclass constructor applies the attributes, so it overrides any typeface
     * set in XML.
     */
    private void construct() {
        this.setTypeface(GEFonts.getMontserratRegular(this.context));
    }
}
