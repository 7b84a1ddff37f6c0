/*
 * Button that sets the Montserrat semi-bold typeface from GEFonts in both constructors, so buttons
 * made in code and buttons inflated from XML get it.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE Montserrat SemiBold Button
 */
public class GEMontserratSemiBoldButton extends AppCompatButton {

    private final Context context;

    public GEMontserratSemiBoldButton(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GEMontserratSemiBoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Comes after super has applied the attributes, so this typeface replaces any font set in the
     * layout.
     */
    private void construct() {
        this.setTypeface(GEFonts.getMontserratSemiBold(this.context));
    }
}
