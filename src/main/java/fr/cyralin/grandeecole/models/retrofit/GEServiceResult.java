package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Service Result
 *
 * One service link of the school.
 */

public class GEServiceResult {

    /**
     * The URL is also the stored key, so two services with the same URL are kept once.
     */
    private static final String SERVICE_KEY_URL = "Url";
    /**
     * Services are grouped on screen by this text, as it is; two spellings make two groups.
     */
    private static final String SERVICE_KEY_CATEGORY = "Categorie";
    private static final String SERVICE_KEY_DESCRIPTION = "Description";

    @SerializedName(SERVICE_KEY_URL)
    private String url;
    @SerializedName(SERVICE_KEY_CATEGORY)
    private String category;
    @SerializedName(SERVICE_KEY_DESCRIPTION)
    private String description;

    //*************************************************************
    //region CONSTRUCTOR

    public GEServiceResult(){
        init();
    }

    /**
     * Gson keeps these for any key the response leaves out, so a missing text reads as ""
     * rather than null. An explicit JSON null still makes it null.
     */
    private void init(){
        url = "";
        category = "";
        description = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    //endregion
    //*************************************************************
}
