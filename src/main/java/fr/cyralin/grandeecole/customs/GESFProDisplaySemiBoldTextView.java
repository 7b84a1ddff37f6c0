/*
 * Text view that sets the SF Pro Display semi-bold typeface from GEFonts in both constructors, so
 * views built in code and views inflated from XML layouts get it.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE SFProDisplay SemiBold TextView
 */
public class GESFProDisplaySemiBoldTextView extends AppCompatTextView {

    private Context context;

    public GESFProDisplaySemiBoldTextView(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GESFProDisplaySemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Called once super has read the XML attributes, so this typeface replaces any font those
     * attributes declared.
     */
    private void construct() {
        this.setTypeface(GEFonts.getSFProDisplaySemiBold(this.context));
    }
}
