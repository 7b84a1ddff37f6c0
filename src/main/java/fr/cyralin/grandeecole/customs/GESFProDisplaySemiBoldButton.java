/*
 * Button that sets the SF Pro Display semi-bold typeface from GEFonts in both constructors,
 * covering buttons created in code and buttons inflated from XML layouts.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE SFProDisplay SemiBold Button
 */
public class GESFProDisplaySemiBoldButton extends AppCompatButton {

    private Context context;

    public GESFProDisplaySemiBoldButton(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GESFProDisplaySemiBoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Runs after the superclass has applied the XML attributes, so this typeface overrides any
     * font set there.
     */
    private void construct() {
        this.setTypeface(GEFonts.getSFProDisplaySemiBold(this.context));
    }
}
