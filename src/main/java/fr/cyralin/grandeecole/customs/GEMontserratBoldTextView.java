/*
 * Text view that sets the Montserrat bold typeface from GEFonts in both constructors, so it is set
 * for views made in code and views inflated from layouts.
 */
package fr.cyralin.grandeecole.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.cyralin.grandeecole.utils.GEFonts;

/**
 * GE Montserrat Bold TextView
 */
public class GEMontserratBoldTextView extends AppCompatTextView {

    private Context context;

    public GEMontserratBoldTextView(Context context) {
        super(context);

        this.context = context;
        this.construct();
    }

    public GEMontserratBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.construct();
    }

    /**
     * Called after super has read the attributes, so this typeface wins over any font set in the
     * layout.
     */
    private void construct() {
        this.setTypeface(GEFonts.getMontserratBold(this.context));
    }
}
