/*
 * Loads each typeface from a font file under fonts/ in the app's assets on its first request and
 * caches it in a static field, so later calls and every custom view using it share one Typeface
 * object. Each getter pairs one field with one asset path and stands alone. The Context is used
 * only to reach the assets on the first call.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.graphics.Typeface;

class ISFonts
{
	/**
	 * One cache slot per font file; each stays null until its getter is first called, then is kept
	 * for the life of the process.
	 */
	private static Typeface SFProDisplayLight;
	private static Typeface SFProDisplayRegular;
	private static Typeface SFProDisplayMedium;
	private static Typeface SFProDisplaySemiBold;
	private static Typeface SFProDisplayLightItalic;
	private static Typeface MontSerratRegular;
	private static Typeface MontSerratMedium;
	private static Typeface MontSerratSemiBold;
	private static Typeface MontSerratSemiBoldItalic;
	private static Typeface MontSerratBold;
	private static Typeface MontSerratItalic;

	/**
	 * Typeface.createFromAsset throws if the asset is missing; the field then stays null, so the
	 * next call tries the load again.
	 */
	public static Typeface getMontserratBold(Context context)
	{
		if (MontSerratBold == null)
			MontSerratBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");

		return MontSerratBold;
	}

	public static Typeface getMontserratSemiBold(Context context)
	{
		if (MontSerratSemiBold == null)
			MontSerratSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");

		return MontSerratSemiBold;
	}

	public static Typeface getMontserratSemiBoldItalic(Context context)
	{
		if (MontSerratSemiBoldItalic == null)
			MontSerratSemiBoldItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBoldItalic.ttf");

		return MontSerratSemiBoldItalic;
	}

	public static Typeface getMontserratMedium(Context context)
	{
		if (MontSerratMedium == null)
			MontSerratMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");

		return MontSerratMedium;
	}

	public static Typeface getMontserratItalic(Context context)
	{
		if (MontSerratItalic == null)
			MontSerratItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Italic.ttf");

		return MontSerratItalic;
	}

	public static Typeface getMontserratRegular(Context context)
	{
		if (MontSerratRegular == null)
			MontSerratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");

		return MontSerratRegular;
	}

	/**
	 * Once the font is cached the Context argument is ignored, so any Context returns the same
	 * object.
	 */
	public static Typeface getSFProDisplayLight(Context context)
	{
		if (SFProDisplayLight == null)
			SFProDisplayLight = Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Display-Light.otf");

		return SFProDisplayLight;
	}

	public static Typeface getSFProDisplayLightItalic(Context context)
	{
		if (SFProDisplayLightItalic == null)
			SFProDisplayLightItalic = Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Text-LightItalic.otf");

		return SFProDisplayLightItalic;
	}

	public static Typeface getSFProDisplayMedium(Context context)
	{
		if (SFProDisplayMedium == null)
			SFProDisplayMedium = Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Display-Medium.otf");

		return SFProDisplayMedium;
	}

	public static Typeface getSFProDisplayRegular(Context context)
	{
		if (SFProDisplayRegular == null)
			SFProDisplayRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Display-Regular.otf");

		return SFProDisplayRegular;
	}

	public static Typeface getSFProDisplaySemiBold(Context context)
	{
		if (SFProDisplaySemiBold == null)
			SFProDisplaySemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Display-Semibold.otf");

		return SFProDisplaySemiBold;
	}
}
