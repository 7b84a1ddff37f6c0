package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole School Mail Result
 *
 * The school email address of the inscription ("MailEcole"). Same shape as GEMailResult.
 */

public class GEMailEcoleResult {

    private static final String MAIL_ECOLE_KEY_ADDRESS = "Adresse";

    @SerializedName(MAIL_ECOLE_KEY_ADDRESS)
    private String address;

    //*************************************************************
    //region CONSTRUCTOR

    public GEMailEcoleResult(){
        init();
    }

    /**
     * Gson keeps these for any key the response leaves out, so a missing text reads as ""
     * rather than null. An explicit JSON null still makes it null.
     */
    private void init(){
        address = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getAddress() {
        return address;
    }

    //endregion
    //*************************************************************
}
