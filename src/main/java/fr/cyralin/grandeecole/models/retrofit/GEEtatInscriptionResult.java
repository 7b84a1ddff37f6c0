package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Etat Inscription Result
 *
 * The inscription state of a period ("EtatInscription").
 */

public class GEEtatInscriptionResult {

    private static final String ETAT_INSCRIPTION_KEY_LABEL = "Libelle";

    @SerializedName(ETAT_INSCRIPTION_KEY_LABEL)
    private String label;

    //*************************************************************
    //region CONSTRUCTOR

    public GEEtatInscriptionResult(){
        init();
    }

    /**
     * Gson keeps these for any key the response leaves out, so a missing text reads as ""
     * rather than null. An explicit JSON null still makes it null.
     */
    private void init(){
        label = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getLabel() {
        return label;
    }

    //endregion
    //*************************************************************
}
