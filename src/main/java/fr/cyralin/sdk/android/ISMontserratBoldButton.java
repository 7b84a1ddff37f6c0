/*
 * A button that applies the cached bold typeface from ISFonts in both constructors, so instances
 * inflated from XML and those built in code look alike, replacing any typeface set by attributes.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

class ISMontserratBoldButton extends AppCompatButton
{
	private final Context context;

	public ISMontserratBoldButton(Context context)
	{
		super(context);

		this.context = context;

		construct();
	}

	public ISMontserratBoldButton(Context context, AttributeSet attrs)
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
