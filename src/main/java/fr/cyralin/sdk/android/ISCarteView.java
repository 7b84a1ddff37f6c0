/*
 * Shows a card as a custom view. loadIsicNumber stores the number and starts AuthenticateTask,
 * whose session in the shared authenticateResult field lets GetCardByNumberTask fetch the card
 * into isicCardResult. reloadDatas then works out validity, reformats dates, sizes the header and
 * pager to the card's aspect ratio and colours the header. The Isic singleton must be initialized
 * before loading, and it also picks the clock's date format. A CountDownTimer started at
 * construction writes the date and time into the header every second, and the caller hears about
 * the outcome through OnCarteViewListener.
 */
package fr.cyralin.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ISCarteView extends LinearLayout
{
	/**
	 * Message passed to OnCarteViewListener.loadingError when authentication produces no result.
	 */
	private static final String ERROR_AUTHENTICATE = "Error during authentication.";
	/**
	 * Message passed to loadingError when the card lookup throws or returns nothing.
	 */
	private static final String ERROR_CARD = "Error while getting card by number.";

	private final Context context;

	/**
	 * Set only by the AttributeSet constructor; construct reads the landscape flag from it and
	 * recycles it, so it must not be read after construction.
	 */
	private TypedArray typedArray;
	// The clock's timer, stopped while the view is off the screen
	private CountDownTimer cdt;
	/**
	 * Optional; set only by the two-argument loadIsicNumber, and null-checked before every
	 * callback.
	 */
	private OnCarteViewListener onCarteViewListener;

	private String isicNumber;

	/**
	 * Filled by the background tasks and read in their post-execute steps; these fields, not the
	 * tasks' Void results, carry data from one step to the next.
	 */
	private ISAuthenticateResult authenticateResult;
	private ISCarteResult isicCardResult;

	/**
	 * Read only in reloadDatas, so it must be set before the card arrives to affect that render.
	 */
	private boolean isLandscape = false;

	private ProgressBar cardLoader;
	private LinearLayout cardHeaderLayout;
	private View cardValidityView;
	private TextView cardValidityTextView;
	private TextView cardTimeTextView;
	private ViewPager cardViewPager;
	private ISVerticalViewPager cardVerticalViewPager;

	public ISCarteView(Context context)
	{
		super(context);

		this.context = context;

		construct();
	}

	public ISCarteView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		this.typedArray = context.obtainStyledAttributes(attrs, R.styleable.ISCarteView);

		construct();
	}

	/**
	 * Inflates the layout into this view and looks up its children; if no inflater comes back it
	 * returns early, leaving every child field and the timer null.
	 */
	private void construct()
	{
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (layoutInflater == null)
			return;

		View view = layoutInflater.inflate(R.layout.isi_view_card, this, true);

		cardLoader = view.findViewById(R.id.cardLoader);
		cardHeaderLayout = view.findViewById(R.id.cardHeaderLayout);
		cardValidityView = view.findViewById(R.id.cardValidityView);
		cardValidityTextView = view.findViewById(R.id.cardValidityTextView);
		cardTimeTextView = view.findViewById(R.id.cardTimeTextView);
		cardViewPager = view.findViewById(R.id.cardViewPager);
		cardVerticalViewPager = view.findViewById(R.id.cardVerticalViewPager);

		// Only the XML constructor sets typedArray; recycling it here releases it once the
		// landscape flag has been read.
		if (typedArray != null)
		{
			setLandscape(typedArray.getBoolean(R.styleable.ISCarteView_landscape, false));
			typedArray.recycle();
		}

		// Refreshes the displayed date and time every second
		cdt = new CountDownTimer(1000000000, 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				// Each tick reads a fresh Calendar, and a single-digit day, month, minute or
				// second gets a leading zero, so 5 becomes "05".
				Calendar c = Calendar.getInstance();

				String day = String.valueOf(c.get(Calendar.DATE));

				if (day.length() == 1)
					day = "0" + day;

				String month = String.valueOf(c.get(Calendar.MONTH) + 1);

				if (month.length() == 1)
					month = "0" + month;

				String minute = String.valueOf(c.get(Calendar.MINUTE));

				if (minute.length() == 1)
					minute = "0" + minute;

				String second = String.valueOf(c.get(Calendar.SECOND));

				if (second.length() == 1)
					second = "0" + second;

				String time;

				// French gives day-month-year with a zero-padded 24-hour hour (DD-MM-YYYY
				// HH:MM:SS); any other language gives month-day-year, dot-separated time and
				// am/pm, so 14:05:07 shows as 2.05.07 pm.
				if (Isic.getInstance().getLanguage() == ISLanguage.FRENCH)
				{
					String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));

					if (hour.length() == 1)
						hour = "0" + hour;

					time = day + "-" + month + "-" + c.get(Calendar.YEAR) + " " + hour + ":" + minute + ":" + second;
				}
				else
				{
					// Calendar.HOUR is the 12-hour field (0 to 11), shown as 12 for 0 and not
					// padded here.
					String hour = String.valueOf(c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR));
					String amPm = c.get(Calendar.AM_PM) == Calendar.PM ? "pm" : "am";

					time = month + "-" + day + "-" + c.get(Calendar.YEAR) + " " + hour + "." + minute + "." + second + " " + amPm;
				}

				// CountDownTimer delivers ticks on the thread that created it, here the one
				// constructing the view, so the TextView is updated from that thread.
				cardTimeTextView.setText(time);
			}

			@Override
			public void onFinish()
			{
			}
		};

		// Runs from construction, before the view is attached. A 1,000,000,000 ms total at a 1000
		// ms interval gives about one tick a second for roughly 11.6 days, after which the clock
		// stops because onFinish does nothing.
		cdt.start();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Back on the screen, the clock starts again (cancelled first, so it never runs twice).
		if (cdt != null)
		{
			cdt.cancel();
			cdt.start();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		// Off the screen, the timer stops and no longer holds the view.
		if (cdt != null)
			cdt.cancel();
	}

	/**
	 * Without an initialized Isic it logs and returns without loading. It neither shows the loader
	 * nor changes the listener, so a listener from an earlier call still gets callbacks.
	 */
	public void loadIsicNumber(String isicNumber)
	{
		if (!Isic.getInstance().isInitialized())
		{
			Log.e("ISCarteView", "Can't use this method. The SDK should be initialized first.");
			return;
		}

		this.isicNumber = isicNumber;

		new AuthenticateTask().startTask();
	}

	/**
	 * Like the one-argument form, but it also stores the listener and shows the loader before
	 * authentication starts; GetCardByNumberTask hides the loader again.
	 */
	public void loadIsicNumber(String isicNumber, OnCarteViewListener onCarteViewListener)
	{
		if (!Isic.getInstance().isInitialized())
		{
			Log.e("ISCarteView", "Can't use this method. The SDK should be initialized first.");
			return;
		}

		this.isicNumber = isicNumber;
		this.onCarteViewListener = onCarteViewListener;

		cardLoader.setVisibility(VISIBLE);

		new AuthenticateTask().startTask();
	}

	/**
	 * Renders isicCardResult and is called only after a non-null card result. It sizes from
	 * getWidth and getHeight, so the view must already be laid out. loadingFinished fires before
	 * any layout work, so the listener runs before the card is drawn.
	 */
	private void reloadDatas()
	{
		if (isicCardResult == null)
			return;

		if (onCarteViewListener != null)
			onCarteViewListener.loadingFinished(this);

		cardHeaderLayout.setVisibility(View.VISIBLE);
		cardLoader.setVisibility(View.GONE);

		// Server dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy, so "2001-04-09" becomes
		// "09/04/2001".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

		// Both default to now, so if validFrom is empty, missing or "null", nothing is parsed and
		// the validity text shows today's date on both sides.
		Date validFromDate = new Date();
		Date validToDate = new Date();

		// Copies the requested number into the result object that the pager adapter later
		// receives.
		isicCardResult.setIdCard(isicNumber);

		String validFrom = isicCardResult.getValidFrom();
		String validTo = isicCardResult.getValidTo();
		String birthDate = isicCardResult.getBirthDate();
		String stateId = isicCardResult.getStateId();
		String stickerValidTo = isicCardResult.getStickerValidTo();

		boolean isValid = false;
		boolean validityFound = false;

		// Only state ids "2" and "3" are checked against dates; any other state, or none, leaves
		// isValid false and the card is shown as expired.
		if (stateId != null && (stateId.equals("2") || stateId.equals("3")))
		{
			try
			{
				if (validFrom != null && validFrom.length() > 0 && !validFrom.equals("null"))
				{
					validFromDate = sdf.parse(validFrom);
					validToDate = sdf.parse(validTo);

					Date now = new Date();

					if (validFromDate != null && validToDate != null)
					{
						// Valid only when now lies strictly between the two dates. Parsed dates
						// fall at midnight, so from the start of its end day a card no longer
						// counts as valid.
						if (validFromDate.before(now) && validToDate.after(now))
						{
							isValid = true;
						}
						else
						{
							// An expired card may still be extended by a valid sticker
							if (validToDate.before(now) && stickerValidTo != null && stickerValidTo.length() > 0 && !stickerValidTo.equals("null"))
							{
								Date stickerValidToDate = sdf.parse(stickerValidTo);

								if (stickerValidToDate != null && stickerValidToDate.after(now))
								{
									// validityFound stops the block below from replacing this
									// sticker-based range with the card's own end date.
									validityFound = true;
									isValid = true;

									isicCardResult.setValidity(sdf2.format(validFromDate) + " - " + sdf2.format(stickerValidToDate));
								}
							}
						}
					}
				}

				// Also runs for expired and not-yet-valid cards, so the range shows the card's
				// dates even when isValid is false.
				if (!validityFound && (validFromDate != null && validToDate != null))
				{
					isicCardResult.setValidity(sdf2.format(validFromDate) + " - " + sdf2.format(validToDate));
				}
			}
			catch (Exception e)
			{
				// Any parse failure, including a null validTo, lands here and leaves isValid and
				// the validity text as they were at that point.
				Log.e("ISCarteView", "Error : " + e.getMessage());
			}
		}

		try
		{
			// The birth date is reformatted apart from the validity check; on a parse failure the
			// original string stays.
			if (birthDate != null && birthDate.length() > 0 && !birthDate.equals("null"))
			{
				Date birthDateDate = sdf.parse(birthDate);

				if (birthDateDate != null)
				{
					isicCardResult.setBirthDate(sdf2.format(birthDateDate));
				}
			}
		}
		catch (ParseException e)
		{
			Log.e("ISCarteView", "Error : " + e.getMessage());
		}

		// In landscape the card stands upright, 459 wide by 729 high (ratio about 1.588), fitted
		// into the view minus the 35 dp header. For example, a 459 x 900 space gives 900/459 =
		// 1.96 > 1.58, so height becomes 459*729/459 = 729 and scale becomes 1.0.
		if (isLandscape)
		{
			int width = this.getWidth();
			int height = this.getHeight() - ISUtils.getValueFromDP(context, 35);

			if ((float) height / (float) width > 1.58)
			{
				height = width * 729 / 459;
			}
			else
			{
				width = height * 459 / 729;
			}

			// Card width relative to 459; it is passed to the adapter and also sets the clock's
			// text size.
			double scale = (double) width / 459f;

			// setTextSize takes sp, so dividing by density gives 16 * scale pixels at the default
			// font scale; scale 1 on density 2 gives 8 sp, which is 16 px.
			float sizeFactor = (float) scale * 16f / context.getResources().getDisplayMetrics().density;
			cardTimeTextView.setTextSize(sizeFactor);

			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(width, ISUtils.getValueFromDP(context, 35));
			cardHeaderLayout.setLayoutParams(headerParams);

			LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(width, height);
			cardVerticalViewPager.setLayoutParams(cardParams);

			cardViewPager.setVisibility(View.GONE);
			cardVerticalViewPager.setVisibility(View.VISIBLE);
			cardVerticalViewPager.setAdapter(new ISCartePagerAdapter(context, isicCardResult, scale, true, width, height));
			// Opens on page index 1 rather than 0.
			cardVerticalViewPager.setCurrentItem(1);
		}
		else
		{
			// In portrait the card lies flat, 729 wide by 459 high. For example, 1000 x 500 gives
			// 2.0 > 1.58, so width = 500*729/459 = 794 (integer division) and scale = 500/459 ≈
			// 1.09; 729 x 600 gives 1.215, so height = 459 and scale = 1.0.
			int width = this.getWidth();
			int height = this.getHeight() - ISUtils.getValueFromDP(context, 35);

			double scale;

			if ((float) width / (float) height > 1.58)
			{
				width = height * 729 / 459;
				scale = (double) height / 459;
			}
			else
			{
				height = width * 459 / 729;
				scale = (double) width / 729;
			}

			float sizeFactor = (float) scale * 16f / context.getResources().getDisplayMetrics().density;
			cardTimeTextView.setTextSize(sizeFactor);

			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(width, ISUtils.getValueFromDP(context, 35));
			cardHeaderLayout.setLayoutParams(headerParams);

			LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(width, height);
			cardViewPager.setLayoutParams(cardParams);

			cardViewPager.setVisibility(View.VISIBLE);
			cardVerticalViewPager.setVisibility(View.GONE);
			cardViewPager.setAdapter(new ISCartePagerAdapter(context, isicCardResult, scale, false, width, height));
		}

		// Valid cards get a black header and a green badge. Others get a red header and badge plus
		// a dialog whose single button opens a web page in the browser.
		if (isValid)
		{
			cardHeaderLayout.setBackgroundColor(Color.BLACK);
			cardValidityTextView.setText(context.getString(R.string.is_valide));
			ISUtils.setCustomBackground(cardValidityView, ContextCompat.getColor(context, R.color.green), ISUtils.getValueFromDP(context, 8));
		}
		else
		{
			cardHeaderLayout.setBackgroundColor(Color.RED);
			cardValidityTextView.setText(context.getString(R.string.is_expire));
			ISUtils.setCustomBackground(cardValidityView, Color.RED, ISUtils.getValueFromDP(context, 8));

			AlertDialog alertDialog = new AlertDialog.Builder(context).create();

			alertDialog.setTitle(getResources().getString(R.string.is_cette_carte_est_expiree));
			alertDialog.setMessage(getResources().getString(R.string.is_rendez_vous_sur_isic_fr));

			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(android.R.string.ok),
					(dialog, which) ->
					{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cyralin.fr/validite"));
						context.startActivity(browserIntent);
					});

			alertDialog.show();
		}
	}

	/**
	 * First loading step. doInBackground stores a session in authenticateResult and logs any
	 * exception. onPostExecute then starts the card lookup, or reports ERROR_AUTHENTICATE when
	 * there is no session.
	 */
	private class AuthenticateTask extends ISAsyncTask
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				authenticateResult = ISWebServices.authenticate();
			}
			catch (Exception e)
			{
				Log.e("ISCarteView", "Error : " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			if (authenticateResult != null)
			{
				new GetCardByNumberTask().startTask();
			}
			else
			{
				if (onCarteViewListener != null)
					onCarteViewListener.loadingError(ISCarteView.this, ERROR_AUTHENTICATE);
			}
		}
	}

	/**
	 * Second loading step. It fetches the card using the session id and the stored number.
	 * onPostExecute hides the loader in both outcomes, then either renders the card or reports
	 * ERROR_CARD.
	 */
	private class GetCardByNumberTask extends ISAsyncTask
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// authenticateResult is non-null here, because this task is only started after
				// AuthenticateTask has produced a session.
				isicCardResult = ISWebServices.getCardByNumber(authenticateResult.getAccessControlSessionId(), isicNumber);
			}
			catch (Exception e)
			{
				// No card from an earlier load is shown under this number.
				isicCardResult = null;
				Log.e("ISCarteView", "Error : " + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			cardLoader.setVisibility(View.GONE);

			if (isicCardResult != null)
			{
				reloadDatas();
			}
			else
			{
				if (onCarteViewListener != null)
					onCarteViewListener.loadingError(ISCarteView.this, ERROR_CARD);
			}
		}
	}

	/**
	 * Only stores the flag; it takes effect at the next reloadDatas, not on a card already shown.
	 */
	public void setLandscape(boolean landscape)
	{
		isLandscape = landscape;
	}

	/**
	 * loadingFinished fires when rendering begins; loadingError receives ERROR_AUTHENTICATE or
	 * ERROR_CARD.
	 */
	public interface OnCarteViewListener
	{
		void loadingFinished(ISCarteView isCarteView);

		void loadingError(ISCarteView isCarteView, String error);
	}
}
