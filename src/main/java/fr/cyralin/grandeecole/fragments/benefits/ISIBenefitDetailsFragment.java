/*
 * Shows one benefit's page in a JavaScript-enabled web view, titled and addressed either by an
 * ISReduction or by separate title and URL strings. The reduction wins when set, and the strings
 * are used only when it is null. The stored auth token goes as a bearer header on the first load.
 * The WebViewClient sends mailto and tel links to system apps, keeps http links in the view and
 * hides the loader when a page finishes. Each resume posts a "discount" screen event carrying the
 * same title.
 */
package fr.cyralin.grandeecole.fragments.benefits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.sdk.android.ISReduction;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

public class ISIBenefitDetailsFragment extends Fragment {

    // Attributes
    private Context context;

    /**
     * When non-null, its title and link take the place of titleString and urlString for the bar,
     * the load and the tracking event.
     */
    private ISReduction reduction;
    /**
     * Empty by default; with no reduction and a null or empty string, the web view is asked to
     * load an empty URL.
     */
    private String urlString = "";
    private String titleString = "";

    private GEActivityInterface activityInterface;

    // Methods

    // Setters

    public void setReduction(ISReduction reduction)
    {
        this.reduction = reduction;
    }

    public void setUrlString(String urlString)
    {
        this.urlString = urlString;
    }

    public void setTitleString(String titleString)
    {
        this.titleString = titleString;
    }

    public void setActivityInterface(GEActivityInterface activityInterface)
    {
        this.activityInterface = activityInterface;
    }

    // Override

    @Override
    public void onAttach(@Nonnull Context context) {

        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {

        if (this.activityInterface != null)
            this.activityInterface.initLanguage();

        // Inflate the layout for this fragment
        View view = layoutInflater.inflate(R.layout.fragment_benefit_details, viewGroup, false);

        // Binds any annotated members of this class to the inflated view; the views used below are
        // still looked up by id.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (this.getView() == null)
            return;

        GENavigationBarView benefitDetailsNavigationBarView = this.getView().findViewById(R.id.benefitDetailsNavigationBarView);
        WebView benefitDetailsWebView = this.getView().findViewById(R.id.benefitDetailsWebView);

        if (this.reduction != null)
            benefitDetailsNavigationBarView.setTitle(this.reduction.getTitre());
        else {

            // Title

            if (this.titleString != null && this.titleString.length() > 0)
                benefitDetailsNavigationBarView.setTitle(this.titleString);
        }


        benefitDetailsNavigationBarView.setOnNavigationBarViewBackListener(view -> this.backAction());

        benefitDetailsWebView.getSettings().setJavaScriptEnabled(true);

        // Resolved in the same order as the title: the reduction's link first, otherwise a
        // non-empty urlString, otherwise empty.
        String url = "";

        if (this.reduction != null)
            url = this.reduction.getLien();
        else {

            // URL

            if (this.urlString != null && this.urlString.length() > 0)
                url = this.urlString;
        }

        // These headers apply only to this initial load; pages reached later through links are
        // loaded without them.
        Map<String,String> requestHeaders = new HashMap<>();

        String _authToken = ISIAuthDataUtils.getAuthToken(this.context);

        // The token goes only to the app's own benefit pages, never to a partner site a link names.
        if (_authToken != null && _authToken.length() > 0 && "cyralin.fr".equals(Uri.parse(url).getHost()))
            requestHeaders.put("Authorization", "Bearer " + _authToken);

        benefitDetailsWebView.loadUrl(url,requestHeaders);

        benefitDetailsWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true tells the web view the app handled the link, so mailto, tel and
                // any scheme not starting with http never load in the page.
                if (url.startsWith("mailto:")) {

                    // The mailto prefix is stripped to leave the bare address as the only
                    // recipient; subject and body start empty, and the chooser lets the user pick
                    // a mail app.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{url.replace("mailto:","")});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, "Email"));
                }
                else if (url.startsWith("tel:")) {

                    // Spaces are removed, so "tel:01 23 45" becomes "tel:012345" before the dialer
                    // opens.
                    String phoneNb = url.replace("tel:","").replace(" ","");
                    String uri = "tel:"+ phoneNb ;
                    // The dialer shows the number, so the user places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                    startActivity(intent);
                }
                else if (url.startsWith("http")) {

                    view.loadUrl(url);

                    return false;
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Hides the activity's loader each time a page finishes, including pages reached
                // through links.
                if (activityInterface != null)
                    activityInterface.showLoader(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}
        });
    }

    @Override
    public void onResume() {

        super.onResume();

        // getActivity is null once the fragment is detached, so the status bar is recoloured only
        // while it is attached.
        if (this.getActivity() != null)
            this.getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(this.getActivity(), R.color.custom_primary));

        GETrackingEvent trackingEvent = new GETrackingEvent((Activity) this.context);
        trackingEvent.setScreen("discount");

        // The tracked title follows the same order as the bar title: the reduction first,
        // otherwise a non-empty titleString, otherwise no title is set.
        if (this.reduction != null)
            trackingEvent.setTitle(this.reduction.getTitre());
        else {

            // Title

            if (this.titleString != null && this.titleString.length() > 0)
                trackingEvent.setTitle(this.titleString);
        }

        EventBus.getDefault().post(trackingEvent);
    }

    // Actions

    private void backAction() {

        if (this.activityInterface != null)
            this.activityInterface.popFragment();
    }
}
