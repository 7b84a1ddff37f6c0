package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Telephone Result
 *
 * A landline number ("Telephone"), written back as "Telephone.Numero".
 */

public class GETelephoneResult {

    private static final String TELEPHONE_KEY_NUMERO = "Numero";

    @SerializedName(TELEPHONE_KEY_NUMERO)
    private String numero;

    //*************************************************************
    //region CONSTRUCTOR

    public GETelephoneResult(){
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
