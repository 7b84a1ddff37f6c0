/*
 * Button that sets the Montserrat regular typeface from GEFonts in both constructors, covering
 * buttons created in code and buttons inflated from XML layouts.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE Montserrat Regular Button
 */
public class GEMontserratRegularButton extends AppCompatButton {

    private final Context context;

    public GEMontserratRegularButton(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GEMontserratRegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Runs after super has read the attributes, so this typeface replaces any font those
     * attributes chose.
     */
    private void construct() {
        this.setTypeface(GEFonts.getMontserratRegular(this.context));
    }
}
