/*
 * Text view that sets the SF Pro Display regular typeface from GEFonts in both constructors, so
 * views made in code and views inflated from XML layouts get the font.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE SFProDisplay Regular TextView
 */
public class GESFProDisplayRegularTextView extends AppCompatTextView {

    private Context context;

    public GESFProDisplayRegularTextView(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GESFProDisplayRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Called after super has applied the attributes, so this typeface wins over any font declared
     * in the layout.
     */
    private void construct() {
        this.setTypeface(GEFonts.getSFProDisplayRegular(this.context));
    }
}
