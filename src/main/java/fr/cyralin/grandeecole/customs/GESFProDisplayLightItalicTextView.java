/*
 * Text view that sets the SF Pro Display light italic typeface from GEFonts in both constructors,
 * covering views made in code and views inflated from XML layouts.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE SFProDisplay LightItalic TextView
 */
public class GESFProDisplayLightItalicTextView extends AppCompatTextView {

    private Context context;

    public GESFProDisplayLightItalicTextView(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GESFProDisplayLightItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Called once the superclass has applied the attributes, so this typeface overrides any font
     * those attributes set.
     */
    private void construct() {
        this.setTypeface(GEFonts.getSFProDisplayLightItalic(this.context));
    }
}
