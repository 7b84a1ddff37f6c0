package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Photo Result
 *
 * The profile photo of a person.
 */

public class GEPhotoResult {

    /**
     * Base64 of the image file, the same key the upload body (GESetPhotoBody) uses, so a photo
     * sent with setPhoto reads back under the key it went out with. Empty when there is no photo.
     */
    private static final String PHOTO_KEY_CONTENT = "Contenu";

    @SerializedName(PHOTO_KEY_CONTENT)
    private String content;

    //*************************************************************
    //region CONSTRUCTOR

    public GEPhotoResult(){
        init();
    }

    /**
     * Gson keeps these for any key the response leaves out, so a missing text reads as ""
     * rather than null. An explicit JSON null still makes it null.
     */
    private void init(){
        content = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getContent() {
        return content;
    }

    //endregion
    //*************************************************************
}
