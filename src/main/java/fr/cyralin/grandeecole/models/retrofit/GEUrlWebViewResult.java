package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Url WebView Result
 *
 * A page address the app opens in a WebView, named by its identifier.
 */

public class GEUrlWebViewResult {

    /**
     * The app looks pages up by exact identifier: "CGU" for the terms and
     * "Renouvellement_Carte_ISIC" for the card renewal. Any other identifier is stored but unused.
     */
    private static final String URL_WEBVIEW_KEY_IDENTIFIANT = "Identifiant";
    private static final String URL_WEBVIEW_KEY_DESCRIPTION = "Description";
    /**
     * The renewal page gets "?IdA=" and the encrypted person id appended, so its URL must not carry
     * a query string of its own.
     */
    private static final String URL_WEBVIEW_KEY_URL = "Url";

    @SerializedName(URL_WEBVIEW_KEY_IDENTIFIANT)
    private String identifiant;
    @SerializedName(URL_WEBVIEW_KEY_DESCRIPTION)
    private String description;
    @SerializedName(URL_WEBVIEW_KEY_URL)
    private String url;

    //*************************************************************
    //region CONSTRUCTOR

    public GEUrlWebViewResult(){
        init();
    }

    /**
     * Gson keeps these for any key the response leaves out, so a missing text reads as ""
     * rather than null. An explicit JSON null still makes it null.
     */
    private void init(){
        identifiant = "";
        description = "";
        url = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getIdentifiant() {
        return identifiant;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    //endregion
    //*************************************************************
}
