package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Programme Result
 *
 * The programme of the inscription ("Programme").
 */

public class GEProgrammeResult {

    private static final String PROGRAMME_KEY_NAME = "Nom";

    @SerializedName(PROGRAMME_KEY_NAME)
    private String name;

    //*************************************************************
    //region CONSTRUCTOR

    public GEProgrammeResult(){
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
