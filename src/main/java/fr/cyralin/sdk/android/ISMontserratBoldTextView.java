/*
 * A text view that sets the shared bold typeface from ISFonts right after construction, whether
 * built in code or from XML, overriding any typeface given by attributes.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

class ISMontserratBoldTextView extends AppCompatTextView
{
	private final Context context;

	public ISMontserratBoldTextView(Context context)
	{
		super(context);

		this.context = context;

		construct();
	}

	public ISMontserratBoldTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;

		construct();
	}

	private void construct()
	{
		this.setTypeface(ISFonts.getMontserratBold(context));
	}
}
