/*
 * Text view that sets the SF Pro Display light typeface from GEFonts in both constructors, so
 * views created in code and views inflated from XML get it.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE SFProDisplay Light TextView
 */
public class GESFProDisplayLightTextView extends AppCompatTextView {

    private Context context;

    public GESFProDisplayLightTextView(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GESFProDisplayLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Runs after super has read the XML attributes, so this typeface wins over any font declared
     * there.
     */
    private void construct() {
        this.setTypeface(GEFonts.getSFProDisplayLight(this.context));
    }
}
