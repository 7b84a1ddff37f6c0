package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Document Detail Result
 *
 * The content of one document.
 */

public class GEDocumentDetailResult {

    /**
     * Base64 of the PDF file, under the same key as the photo upload body (GESetPhotoBody). An
     * empty content opens nothing.
     */
    private static final String DOCUMENT_DETAIL_KEY_CONTENT = "Contenu";

    @SerializedName(DOCUMENT_DETAIL_KEY_CONTENT)
    private String content;

    //*************************************************************
    //region CONSTRUCTOR

    public GEDocumentDetailResult(){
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
