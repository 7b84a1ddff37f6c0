/*
 * Text view that sets the Montserrat regular typeface from GEFonts in both constructors, covering
 * views made in code and views inflated from XML layouts.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE Montserrat Regular TextView
 */
public class GEMontserratRegularTextView extends AppCompatTextView {

    private Context context;

    public GEMontserratRegularTextView(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GEMontserratRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Runs after super has applied the XML attributes, so this typeface wins over any font
     * declared there.
     */
    private void construct() {
        this.setTypeface(GEFonts.getMontserratRegular(this.context));
    }
}
