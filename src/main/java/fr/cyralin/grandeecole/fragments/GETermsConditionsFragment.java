/*
 * Shows the terms and conditions in a web view under a navigation bar, either as a page to read or
 * as a step the user must accept. The setters must run before onActivityCreated, because construct
 * reads mustValidate only once while it wires the bar and the web view. reloadDatas then loads
 * either a bundled page or a remote address. Accepting notifies the listener and then pops the
 * fragment through the activity interface, while going back only pops it.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.helpers.GEUrlWebViewHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEUrlWebView;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;

import org.greenrobot.eventbus.EventBus;

public class GETermsConditionsFragment extends Fragment {

    /**
     * Called with this fragment when the user taps accept, before the fragment is popped.
     */
    public interface OnTermsConditionsFragmentListener {
        void accept(GETermsConditionsFragment termsConditionsFragment);
    }

    // Attributes
    private Context context;
    private GENavigationBarView termsConditionsNavigationBarView;
    private WebView termsConditionsWebView;

    /**
     * Read only in construct, so a change after the view is built has no effect on the bar; false
     * gives the read-only layout.
     */
    private boolean mustValidate = false;

    private OnTermsConditionsFragmentListener onTermsConditionsFragmentListener;
    private GEActivityInterface activityInterface;

    // Methods

    // Setters

    public void setMustValidate(boolean mustValidate)
    {
        this.mustValidate = mustValidate;
    }

    public void setOnTermsConditionsFragmentListener(OnTermsConditionsFragmentListener listener)
    {
        this.onTermsConditionsFragmentListener = listener;
    }

    public void setActivityInterface(GEActivityInterface activityInterface)
    {
        this.activityInterface = activityInterface;
    }

    // Override

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {

        // Called before inflation so the layout's strings resolve in the chosen language;
        // construct and onResume repeat the call.
        if (this.activityInterface != null)
            this.activityInterface.initLanguage();

        return layoutInflater.inflate(R.layout.fragment_terms_conditions,viewGroup,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        this.construct();
    }

    private void construct() {

        // With no view there is nothing to look up, so the whole setup is skipped.
        if (this.getView() == null)
            return;

        if (this.activityInterface != null)
            this.activityInterface.initLanguage();

        this.termsConditionsNavigationBarView = this.getView().findViewById(R.id.termsConditionsNavigationBarView);
        this.termsConditionsWebView = this.getView().findViewById(R.id.termsConditionsWebView);

        // The layout follows mustValidate: true gives a start-aligned title with the back and
        // accept buttons shown, and false gives a centred title with both buttons hidden.
        this.termsConditionsNavigationBarView.getNavigationBarTitleTextView().setTextAlignment((this.mustValidate)? TextView.TEXT_ALIGNMENT_TEXT_START : TextView.TEXT_ALIGNMENT_CENTER);

        this.termsConditionsNavigationBarView.setOnNavigationBarViewBackListener(view -> this.backAction());

        this.termsConditionsNavigationBarView.showBackButton(this.mustValidate);

        this.termsConditionsNavigationBarView.showAcceptButton(this.mustValidate);
        this.termsConditionsNavigationBarView.setOnNavigationBarViewAcceptListener(view -> this.acceptAction());

        // A plain WebViewClient keeps followed links inside this web view, and the no-cache mode
        // makes each load fetch the page again.
        this.termsConditionsWebView.setWebViewClient(new WebViewClient());
        //this.termsConditionsWebView.getSettings().setAppCacheEnabled(false);
        this.termsConditionsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.reloadDatas();
    }

    @Override
    public void onResume() {

        super.onResume();

        if (this.activityInterface != null)
            this.activityInterface.initLanguage();

        ((GEMainActivity) this.context).getWindow().setStatusBarColor(ContextCompat.getColor(this.context, R.color.custom_primary));

        // Both the status bar call and this event cast the context to GEMainActivity, so any other
        // host activity throws ClassCastException; each resume posts one "legals" screen event on
        // the default bus.
        GETrackingEvent trackingEvent = new GETrackingEvent((GEMainActivity) this.context);
        trackingEvent.setScreen("legals");

        EventBus.getDefault().post(trackingEvent);
    }

    // Private methods

    private void reloadDatas() {

        // Line breaks in the title become spaces, so a two-line title shows on one line.
        this.termsConditionsNavigationBarView.setTitle(this.termsConditionsNavigationBarView.getTitle().replace("\n"," "));

        // Freemium users get the bundled asset named by the cgu_html string plus ".html"; others
        // get the address from GEUrlWebViewHelper, and a null or empty address leaves the web view
        // blank.
        if (GEUtils.isFreemium(this.context)) {

            this.termsConditionsWebView.loadUrl("file:///android_asset/"+ getString(R.string.cgu_html) +".html");
        }
        else {

            GEUrlWebView urlWebView = GEUrlWebViewHelper.getUrlWebViewCGU();

            if (urlWebView != null && urlWebView.getUrl().length() > 0) {

                try {

                    termsConditionsWebView.loadUrl(urlWebView.getUrl());
                }
                catch (Exception e) {

                    termsConditionsWebView.loadUrl(null);
                }
            }
        }
    }

    // Actions

    private void backAction() {

        if (this.activityInterface != null)
            this.activityInterface.popFragment();
    }

    /**
     * The listener runs before the pop, while the fragment is still attached.
     */
    private void acceptAction() {

        if (this.onTermsConditionsFragmentListener != null)
            this.onTermsConditionsFragmentListener.accept(this);

        if (this.activityInterface != null)
            this.activityInterface.popFragment();
    }
}
