package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Mail Result
 *
 * The personal email address of the login profile ("Mail").
 */

public class GEMailResult {

    private static final String MAIL_KEY_ADDRESS = "Adresse";

    @SerializedName(MAIL_KEY_ADDRESS)
    private String address;

    //*************************************************************
    //region CONSTRUCTOR

    public GEMailResult(){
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
