/*
 * Shows, in an embedded WebView, the page for renewing a physical ISIC card. construct binds the
 * navigation bar and the WebView, wires the back button to pop the fragment and calls reloadDatas.
 * reloadDatas builds the page address from the configured renew URL and the current profile's id.
 * onResume sets the bar's title and the status bar colour each time the fragment returns to the
 * front.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.helpers.GEUrlWebViewHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.GEUrlWebView;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;

import java.net.URLEncoder;

/**
 * Renew isic card fragment
 */
public class GERenewIsicCardFragment extends Fragment {

    /**** ATTRIBUTES ****/

    private Context context;

    private GEActivityInterface activityInterface;

    /**
     * Kept as a field because onResume sets its title after construct has run.
     */
    private GENavigationBarView renewIsicCardNavigationBarView;
    private WebView renewIsicCardWebView;

    /**** CALLBACKS ****/

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_renew_isic_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        construct();
    }

    private void construct() {
        if (getView() == null) {
            return;
        }
        renewIsicCardNavigationBarView = (GENavigationBarView) getView().findViewById(R.id.renewIsicCardNavigationBarView);
        renewIsicCardWebView = (WebView) getView().findViewById(R.id.renewIsicCardWebView);
        renewIsicCardNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        renewIsicCardWebView.setWebViewClient(new WebViewClient());
        reloadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        renewIsicCardNavigationBarView.setTitle(getString(R.string.carte_isic_physique));
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.custom_primary));
    }

    /**** METHODS ****/

    private void reloadDatas() {
        GEProfile profile = GEProfileHelper.getProfile();
        if (profile == null) {
            return;
        }
        // Nothing loads when no profile is stored, or when no renew URL is configured or it is
        // empty.
        GEUrlWebView urlWebViewRenew = GEUrlWebViewHelper.getUrlWebViewRenew();
        if (urlWebViewRenew != null && urlWebViewRenew.getUrl().length() > 0) {
            try {
                // The address is the base URL plus "?IdA=" plus the URL-encoded output of
                // GEUtils.encryptRSAToString on the id; the encoding turns "+", "/" and "=" into
                // "%2B", "%2F" and "%3D", so the whole value survives as one query parameter.
                String url = urlWebViewRenew.getUrl() + "?IdA=";
                url += URLEncoder.encode(GEUtils.encryptRSAToString(String.valueOf(profile.getId())), "utf-8");
                renewIsicCardWebView.loadUrl(url);
            } catch (Exception exception) {
                renewIsicCardWebView.loadUrl(null);
            }
        }
    }

    /**
     * Back only pops the fragment and does not use the WebView's own history.
     */
    private void backAction() {
        if (activityInterface != null) {
            activityInterface.popFragment();
        }
    }

}
