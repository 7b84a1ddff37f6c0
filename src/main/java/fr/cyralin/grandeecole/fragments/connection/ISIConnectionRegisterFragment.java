/*
 * Shows a sign-up form, fills it from stored authentication data, checks the required fields and
 * the terms switch, then sends the entries to the web service and stores the credentials it
 * returns. onAttach keeps the context, and onActivityCreated builds the form in construct, which
 * styles each field, wires the click handlers and ends with reloadDatas to fill in values. The
 * date picker, the terms screen and the validate button each feed state that validateClick reads
 * later: the chosen birth date calendar, the conditions switch and the text fields. Navigation,
 * the loader and screen changes go through the optional activity interface, and each of those
 * calls is skipped while it is unset.
 */
package fr.cyralin.grandeecole.fragments.connection;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.authentication.ISICredentialsChose;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.views.GESwitchView;
import fr.cyralin.grandeecole.webservices.GEAuthWebServicesController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ISIConnectionRegisterFragment extends Fragment {

    /**
     * Stays null until setActivityInterface is called. Every use checks for null, so without it
     * back only hides the keyboard, and a valid form is still submitted but shows no loader and
     * cannot move to the home screen.
     */
    private GEActivityInterface activityInterface = null;

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    /**
     * Set in onAttach and read by construct, the actions and the web-service callbacks. The
     * keyboard hiding needs it to be an Activity, and tracking needs it to be a GEMainActivity.
     */
    private Context context;

    /**
     * These views are looked up once in construct; reloadDatas fills them and validateClick reads
     * them, so construct must run before either.
     */
    private EditText connectionRegisterLastnameEditText;
    private EditText connectionRegisterFirstnameEditText;
    private TextView connectionRegisterBirthdateTextView;
    private EditText connectionRegisterEducationalEstablishmentEditText;
    private EditText connectionRegisterMobileEditText;
    private EditText connectionRegisterEmailEditText;
    private RelativeLayout connectionRegisterEmailInfoLayout;
    private TextView connectionRegisterEmailInfoTextView;
    private EditText connectionRegisterPasswordEditText;
    private EditText connectionRegisterConfirmationEditText;
    /**
     * The deals switch is sent as 1 or 0. The conditions switch must be on to submit, and the
     * terms screen callback also turns it on.
     */
    private GESwitchView connectionRegisterDealsSwitch;
    private GESwitchView connectionRegisterConditionsSwitch;
    private TextView connectionRegisterConditionsTextView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
    }

    // Fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_connection_register, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Building here runs once the view exists, since construct reads getView and returns early
        // when it is null.
        this.construct();
    }

    // Construct
    private void construct() {
        // Without a view nothing is bound, the fields stay null and reloadDatas is not reached.
        if (this.getView() == null) {
            return;
        }

        GENavigationBarView navigationBarView = this.getView().findViewById(R.id.connectionRegisterNavigationBarView);
        navigationBarView.setOnNavigationBarViewBackListener(view -> this.backAction());

        this.connectionRegisterLastnameEditText = this.getView().findViewById(R.id.connectionRegisterLastnameEditText);
        // Each field gets a rounded background with 9dp corners and a 1dp border. The two name
        // fields get a light gray fill, while the later fields use a transparent fill, the same
        // shape reloadDatas gives the email field when it stays editable.
        GradientDrawable backgroundLastNameEditText = new GradientDrawable();
        backgroundLastNameEditText.setColor(ContextCompat.getColor(this.context, R.color.gray_light));
        backgroundLastNameEditText.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
        backgroundLastNameEditText.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
        this.connectionRegisterLastnameEditText.setBackground(backgroundLastNameEditText);

        this.connectionRegisterFirstnameEditText = this.getView().findViewById(R.id.connectionRegisterFirstnameEditText);
        GradientDrawable backgroundFirstNameEditText = new GradientDrawable();
        backgroundFirstNameEditText.setColor(ContextCompat.getColor(this.context, R.color.gray_light));
        backgroundFirstNameEditText.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
        backgroundFirstNameEditText.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
        this.connectionRegisterFirstnameEditText.setBackground(backgroundFirstNameEditText);

        this.connectionRegisterBirthdateTextView = this.getView().findViewById(R.id.connectionRegisterBirthdateTextView);
        GradientDrawable backgroundBirthdateTextView = new GradientDrawable();
        backgroundBirthdateTextView.setColor(Color.TRANSPARENT);
        backgroundBirthdateTextView.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
        backgroundBirthdateTextView.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
        this.connectionRegisterBirthdateTextView.setBackground(backgroundBirthdateTextView);
        // Tapping the date row opens a picker instead of allowing typing; the text view only ever
        // holds the formatted date or a placeholder.
        this.connectionRegisterBirthdateTextView.setOnClickListener(view -> this.birthDateAction());

        this.connectionRegisterEducationalEstablishmentEditText = this.getView().findViewById(R.id.connectionRegisterEducationalEstablishmentEditText);
        GradientDrawable backgroundEducationalEstablishmentEditText = new GradientDrawable();
        backgroundEducationalEstablishmentEditText.setColor(Color.TRANSPARENT);
        backgroundEducationalEstablishmentEditText.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
        backgroundEducationalEstablishmentEditText.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
        this.connectionRegisterEducationalEstablishmentEditText.setBackground(backgroundEducationalEstablishmentEditText);

        this.connectionRegisterMobileEditText = this.getView().findViewById(R.id.connectionRegisterMobileEditText);
        GradientDrawable backgroundMobileEditText = new GradientDrawable();
        backgroundMobileEditText.setColor(Color.TRANSPARENT);
        backgroundMobileEditText.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
        backgroundMobileEditText.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
        this.connectionRegisterMobileEditText.setBackground(backgroundMobileEditText);

        this.connectionRegisterEmailEditText = this.getView().findViewById(R.id.connectionRegisterEmailEditText);
        GradientDrawable backgroundMailEditText = new GradientDrawable();
        backgroundMailEditText.setColor(Color.TRANSPARENT);
        backgroundMailEditText.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
        backgroundMailEditText.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
        this.connectionRegisterEmailEditText.setBackground(backgroundMailEditText);

        // reloadDatas shows or hides this info layout depending on where the stored email came
        // from.
        this.connectionRegisterEmailInfoLayout = this.getView().findViewById(R.id.connectionRegisterEmailInfoLayout);
        this.connectionRegisterEmailInfoTextView = this.getView().findViewById(R.id.connectionRegisterEmailInfoTextView);

        this.connectionRegisterPasswordEditText = this.getView().findViewById(R.id.connectionRegisterPasswordEditText);
        GradientDrawable backgroundPasswordEditText = new GradientDrawable();
        backgroundPasswordEditText.setColor(Color.TRANSPARENT);
        backgroundPasswordEditText.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
        backgroundPasswordEditText.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
        this.connectionRegisterPasswordEditText.setBackground(backgroundPasswordEditText);

        this.connectionRegisterConfirmationEditText = this.getView().findViewById(R.id.connectionRegisterConfirmationEditText);
        GradientDrawable backgroundConfirmationEditText = new GradientDrawable();
        backgroundConfirmationEditText.setColor(Color.TRANSPARENT);
        backgroundConfirmationEditText.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
        backgroundConfirmationEditText.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
        this.connectionRegisterConfirmationEditText.setBackground(backgroundConfirmationEditText);

        this.connectionRegisterDealsSwitch = this.getView().findViewById(R.id.connectionRegisterDealsSwitch);
        this.connectionRegisterConditionsSwitch = this.getView().findViewById(R.id.connectionRegisterConditionsSwitch);

        LinearLayout conditionsTextLayout = this.getView().findViewById(R.id.connectionRegisterConditionsTextLayout);
        // Tapping the whole text row opens the terms. The switch is set either from that screen's
        // callback or by hand.
        conditionsTextLayout.setOnClickListener(view -> this.showConditionsAction());
        this.connectionRegisterConditionsTextView = this.getView().findViewById(R.id.connectionRegisterConditionsTextView);

        Button validateButton = this.getView().findViewById(R.id.connectionRegisterValidateButton);
        // Filled with the primary color, with 20dp corners and no border.
        GradientDrawable backgroundValidateButton = new GradientDrawable();
        backgroundValidateButton.setColor(ContextCompat.getColor(this.context, R.color.custom_primary));
        backgroundValidateButton.setCornerRadius(GEUtils.getValueFromDP(this.context, 20));
        validateButton.setBackground(backgroundValidateButton);
        validateButton.setOnClickListener(v -> this.validateClick());

        // Must come after every lookup above, since it writes into the fields and into the info
        // and conditions text views.
        this.reloadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host context to be a GEMainActivity. Each time the fragment
        // resumes, an event naming the register screen is posted on the default EventBus.
        GETrackingEvent trackingEvent = new GETrackingEvent((GEMainActivity) this.context);
        trackingEvent.setScreen("register");
        EventBus.getDefault().post(trackingEvent);
    }

    /**
     * Null until a date is picked. It lives on the fragment instance, so a rebuilt view shows the
     * earlier choice again through updateBirthDate, and it is passed as is, possibly null, to the
     * web service.
     */
    private Calendar birthDateCalendar = null;
    private void updateBirthDate() {
        // The format is day, month and four-digit year: 3 March 2001 becomes 03/03/2001.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        // With no date, the hint string is shown in the separator color as a placeholder; a picked
        // date switches the text to black.
        if (this.birthDateCalendar == null) {
            this.connectionRegisterBirthdateTextView.setTextColor(ContextCompat.getColor(this.context, R.color.separatorColor50));
            this.connectionRegisterBirthdateTextView.setText(this.getString(R.string.date_de_naissance));

        } else {
            this.connectionRegisterBirthdateTextView.setTextColor(Color.BLACK);
            this.connectionRegisterBirthdateTextView.setText(sdf.format(this.birthDateCalendar.getTime()));
        }
    }

    /**
     * Fills the form from stored data, then sets the email field's editability and rewrites the
     * email info and conditions labels.
     */
    private void reloadDatas() {
        this.connectionRegisterLastnameEditText.setText(ISIAuthDataUtils.getLastname(this.context));
        this.connectionRegisterFirstnameEditText.setText(ISIAuthDataUtils.getFirstname(this.context));

        // Builds on the text the layout supplies, putting six leading spaces in front of it.
        String value = this.connectionRegisterEmailInfoTextView.getText().toString();
        value = "      " + value;
        this.connectionRegisterEmailInfoTextView.setText(value);

        String email = ISIAuthDataUtils.getEmail(this.context);
        this.connectionRegisterEmailEditText.setText(email);

        // The email is locked only when one is stored and getEmailFromNCDB returns true. An empty
        // stored email always leaves the field editable, whatever the flag says.
        if (email.length() > 0 && ISIAuthDataUtils.getEmailFromNCDB(this.context)) {
            GradientDrawable backgroundEditTextView = new GradientDrawable();
            backgroundEditTextView.setColor(ContextCompat.getColor(this.context, R.color.gray_light));
            backgroundEditTextView.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
            backgroundEditTextView.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));

            this.connectionRegisterEmailEditText.setBackground(backgroundEditTextView);
            // Turning off clickable and focusable keeps the user from editing the email. The gray
            // fill marks it as fixed, and the info layout is shown beside it.
            this.connectionRegisterEmailEditText.setClickable(false);
            this.connectionRegisterEmailEditText.setFocusable(false);
            this.connectionRegisterEmailInfoLayout.setVisibility(View.VISIBLE);

        } else {
            GradientDrawable backgroundEditTextView = new GradientDrawable();
            backgroundEditTextView.setColor(Color.TRANSPARENT);
            backgroundEditTextView.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
            backgroundEditTextView.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));

            this.connectionRegisterEmailEditText.setBackground(backgroundEditTextView);
            // Both flags are set back explicitly, so the field is editable even if an earlier
            // state had locked it.
            this.connectionRegisterEmailEditText.setClickable(true);
            this.connectionRegisterEmailEditText.setFocusable(true);

            this.connectionRegisterEmailInfoLayout.setVisibility(View.GONE);
        }

        // Birth date comes from the fragment field rather than from stored data, unlike the mobile
        // number filled next.
        this.updateBirthDate();
        this.connectionRegisterMobileEditText.setText(ISIAuthDataUtils.getMobile(this.context));

        // Wraps the layout's text in u tags and parses it with Html.fromHtml, so the terms label
        // shows underlined.
        String underline = "<u>";
        underline += this.connectionRegisterConditionsTextView.getText().toString();
        underline += "</u>";
        this.connectionRegisterConditionsTextView.setText(Html.fromHtml(underline));
    }

    // Actions
    private void backAction() {
        // The cast needs the context to be an Activity. The keyboard is hidden before the pop, so
        // it does not stay over the previous screen.
        GEUtils.hideKeyboard((Activity) this.context);

        if (this.activityInterface != null) {
            this.activityInterface.popFragment();
        }
    }

    private void birthDateAction() {
        // Start the picker on the selected date, or today if none yet; a date is kept only once
        // chosen, so cancelling the picker leaves none
        final Calendar calendar = this.birthDateCalendar != null ? this.birthDateCalendar : Calendar.getInstance();

        // Calendar months are zero-based, and the picker takes and returns the same zero-based
        // month, so the values pass straight through: March is 2 both ways.
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this.context,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // When a date already existed, calendar is that same object and the new values
                    // overwrite it in place; otherwise the fresh instance becomes the stored date.
                    // Its time of day stays as it was when that calendar was created.
                    this.birthDateCalendar = calendar;
                    this.birthDateCalendar.set(Calendar.YEAR, year);
                    this.birthDateCalendar.set(Calendar.MONTH, monthOfYear);
                    this.birthDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    this.updateBirthDate();
                },
                currentYear,
                currentMonth,
                currentDay
        );

        dialog.show();
    }

    private void showConditionsAction() {
        if (this.activityInterface != null) {
            // When the terms screen calls back, the conditions switch is turned on; nothing here
            // turns it off again.
            this.activityInterface.showTermsConditionsFragment(
                    true,
                    terms -> this.connectionRegisterConditionsSwitch.setOn(true)
            );
        }
    }

    private void validateClick() {
        GEUtils.hideKeyboard((Activity) this.context);

        // An empty message means the form passed; the first failing check below sets it.
        String message = "";

        // Only these five fields are required; mobile, establishment and birth date may stay
        // empty. Example: with all five filled but the switch off, the conditions message is
        // shown. An empty first name gives the fill-all message even when the switch is off,
        // because the switch is checked only after the fields.
        if (this.connectionRegisterLastnameEditText.getText().length() == 0
                || this.connectionRegisterFirstnameEditText.getText().length() == 0
                || this.connectionRegisterEmailEditText.getText().length() == 0
                || this.connectionRegisterPasswordEditText.getText().length() == 0
                || this.connectionRegisterConfirmationEditText.getText().length() == 0) {
            message = this.getString(R.string.tous_les_champs_doivent_etre_renseignes);

        } else if (!this.connectionRegisterConditionsSwitch.isOn()) {
            message = this.getString(R.string.vous_devez_valider_les_conditions_generales_d_utilisation);
        }

        if (message.length() > 0) {
            Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();

        } else {
            if (this.activityInterface != null) {
                // The loader is shown before the request, and both callbacks hide it first, so it
                // does not stay up after success or error.
                this.activityInterface.showLoader(true);
            }

            GEAuthWebServicesController authWebServicesController = new GEAuthWebServicesController();
            authWebServicesController.setOnAuthWebServicesControllerCredentialsChoseListener(new GEAuthWebServicesController.OnGEAuthWebServicesControllerCredentialsChoseListener() {
                @Override
                public void success(@NonNull GEAuthWebServicesController controller,
                                    @Nullable ISICredentialsChose credentialsChose) {

                    if (ISIConnectionRegisterFragment.this.activityInterface != null) {
                        ISIConnectionRegisterFragment.this.activityInterface.showLoader(false);
                    }

                    // A null result counts as a failure and shows the retry message without saving
                    // anything.
                    if (credentialsChose != null) {
                        // Save infos
                        ISIAuthDataUtils.setRemember(ISIConnectionRegisterFragment.this.context, true);
                        ISIAuthDataUtils.setSSO(ISIConnectionRegisterFragment.this.context, credentialsChose.getSso());
                        ISIAuthDataUtils.setAuthToken(ISIConnectionRegisterFragment.this.context, credentialsChose.getAuthToken());
                        ISIAuthDataUtils.setPersonId(ISIConnectionRegisterFragment.this.context, credentialsChose.getPersonId());
                        // Email, mobile and password are read back from the fields when the
                        // callback runs. Saving comes before the ask check, so all of it is stored
                        // even when the retry message follows.
                        ISIAuthDataUtils.setEmail(ISIConnectionRegisterFragment.this.context, ISIConnectionRegisterFragment.this.connectionRegisterEmailEditText.getText().toString());
                        ISIAuthDataUtils.setMobile(ISIConnectionRegisterFragment.this.context, ISIConnectionRegisterFragment.this.connectionRegisterMobileEditText.getText().toString());
                        ISIAuthDataUtils.setPassword(ISIConnectionRegisterFragment.this.context, ISIConnectionRegisterFragment.this.connectionRegisterPasswordEditText.getText().toString());

                        // Change fragment
                        if (credentialsChose.getAsk().contentEquals("end")) {
                            if (ISIConnectionRegisterFragment.this.activityInterface != null) {
                                ISIConnectionRegisterFragment.this.activityInterface.showHomeFragment(true);
                            }

                        } else {
                            Toast.makeText(ISIConnectionRegisterFragment.this.context, ISIConnectionRegisterFragment.this.context.getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(ISIConnectionRegisterFragment.this.context, ISIConnectionRegisterFragment.this.context.getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void error(@NonNull GEAuthWebServicesController controller,
                                  @Nullable String msg) {

                    if (ISIConnectionRegisterFragment.this.activityInterface != null) {
                        ISIConnectionRegisterFragment.this.activityInterface.showLoader(false);
                    }

                    // The service's message is shown unchanged.
                    Toast.makeText(ISIConnectionRegisterFragment.this.context, msg, Toast.LENGTH_LONG).show();
                }
            });

            // The ISIC number and HMAC id come from stored data rather than from the form. Deals
            // is sent as 1 or 0 while conditions is sent as a boolean, the birth date calendar is
            // null when none was picked, and the password and confirmation are both sent as typed.
            authWebServicesController.credentialsChose(this.context,
                    ISIAuthDataUtils.getIsicNumber(this.context),
                    this.connectionRegisterFirstnameEditText.getText().toString(),
                    this.connectionRegisterLastnameEditText.getText().toString(),
                    this.connectionRegisterEmailEditText.getText().toString(),
                    ISIAuthDataUtils.getHmacId(this.context),
                    this.connectionRegisterMobileEditText.getText().toString(),
                    this.connectionRegisterPasswordEditText.getText().toString(),
                    this.connectionRegisterConfirmationEditText.getText().toString(),
                    this.connectionRegisterDealsSwitch.isOn() ? 1 : 0,
                    this.connectionRegisterConditionsSwitch.isOn(),
                    this.connectionRegisterEducationalEstablishmentEditText.getText().toString(),
                    this.birthDateCalendar);
        }
    }
}
