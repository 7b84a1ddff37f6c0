/*
 * Text view that sets the Montserrat medium typeface from GEFonts in both constructors, so views
 * made in code and views inflated from XML get it.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE Montserrat Medium TextView
 */
public class GEMontserratMediumTextView extends AppCompatTextView {

    private final Context context;

    public GEMontserratMediumTextView(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GEMontserratMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Runs once super has applied the XML attributes, so this typeface overrides any font set
     * there.
     */
    private void construct() {
        this.setTypeface(GEFonts.getMontserratMedium(this.context));
    }
}
