/*
 * An editable text field that sets the shared italic typeface from ISFonts in both constructors;
 * the font file is loaded once and reused by every instance.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

class ISMontserratItalicEditText extends AppCompatEditText
{
	private final Context context;

	public ISMontserratItalicEditText(Context context)
	{
		super(context);

		this.context = context;

		construct();
	}

	public ISMontserratItalicEditText(Context context, AttributeSet attrs)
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
