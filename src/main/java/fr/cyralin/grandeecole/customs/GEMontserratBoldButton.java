/*
 * Button that sets the Montserrat bold typeface from GEFonts in both of its constructors, so it is
 * set in code-built buttons and in buttons inflated from XML.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE Montserrat Bold Button
 */
public class GEMontserratBoldButton extends AppCompatButton {

    private Context context;

    public GEMontserratBoldButton(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GEMontserratBoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Runs after super has applied the XML attributes, so this typeface replaces any font they
     * set.
     */
    private void construct() {
        this.setTypeface(GEFonts.getMontserratBold(this.context));
    }
}
