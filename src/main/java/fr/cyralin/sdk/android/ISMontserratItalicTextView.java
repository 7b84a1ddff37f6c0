/*
 * A text view that takes the shared italic typeface from ISFonts when built, from XML or in code,
 * replacing whatever typeface its attributes set.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

class ISMontserratItalicTextView extends AppCompatTextView
{
	private final Context context;

	public ISMontserratItalicTextView(Context context)
	{
		super(context);

		this.context = context;

		construct();
	}

	public ISMontserratItalicTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;

		construct();
	}

	private void construct()
	{
		this.setTypeface(ISFonts.getMontserratItalic(context));
	}
}
