package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Mobile Result
 *
 * A mobile number ("Mobile"), written back as "Mobile.Numero". Same shape as GETelephoneResult.
 */

public class GEMobileResult {

    private static final String MOBILE_KEY_NUMERO = "Numero";

    @SerializedName(MOBILE_KEY_NUMERO)
    private String numero;

    //*************************************************************
    //region CONSTRUCTOR

    public GEMobileResult(){
        init();
    }

    /**
     * Gson keeps these for any key the response leaves out, so a missing text reads as ""
     * rather than null. An explicit JSON null still makes it null.
     */
    private void init(){
        numero = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getNumero() {
        return numero;
    }

    //endregion
    //*************************************************************
}
