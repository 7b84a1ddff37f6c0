/*
 * Button that sets the SF Pro Display regular typeface from GEFonts in both constructors, so
 * buttons made in code and buttons inflated from XML get the font.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE SFProDisplay Regular Button
 */
public class GESFProDisplayRegularButton extends AppCompatButton {

    private Context context;

    public GESFProDisplayRegularButton(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GESFProDisplayRegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Called after super has applied the XML attributes, so this typeface overrides any font those
     * attributes chose.
     */
    private void construct() {
        this.setTypeface(GEFonts.getSFProDisplayRegular(this.context));
    }
}
