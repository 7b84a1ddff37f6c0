package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Regime Inscription Result
 *
 * The study plan of the inscription ("RegimeInscription").
 */

public class GERegimeInscriptionResult {

    private static final String REGIME_INSCRIPTION_KEY_NAME = "Nom";

    @SerializedName(REGIME_INSCRIPTION_KEY_NAME)
    private String name;

    //*************************************************************
    //region CONSTRUCTOR

    public GERegimeInscriptionResult(){
        init();
    }

    /**
     * Gson keeps these for any key the response leaves out, so a missing text reads as ""
     * rather than null. An explicit JSON null still makes it null.
     */
    private void init(){
        name = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getName() {
        return name;
    }

    //endregion
    //*************************************************************
}
