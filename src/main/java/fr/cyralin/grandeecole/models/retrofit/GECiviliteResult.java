package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Civilite Result
 *
 * The civility of a contact ("Civilite"), shown as sent.
 */

public class GECiviliteResult {

    private static final String CIVILITE_KEY_NAME = "Nom";

    @SerializedName(CIVILITE_KEY_NAME)
    private String name;

    //*************************************************************
    //region CONSTRUCTOR

    public GECiviliteResult(){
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
