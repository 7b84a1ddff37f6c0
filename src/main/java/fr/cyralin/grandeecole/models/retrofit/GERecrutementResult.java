package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Recrutement Result
 *
 * The entry route of the inscription ("Recrutement").
 */

public class GERecrutementResult {

    private static final String RECRUTEMENT_KEY_NAME = "Nom";

    @SerializedName(RECRUTEMENT_KEY_NAME)
    private String name;

    //*************************************************************
    //region CONSTRUCTOR

    public GERecrutementResult(){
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
