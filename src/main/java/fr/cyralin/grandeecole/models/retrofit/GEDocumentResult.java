package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Document Result
 *
 * One entry of a document period's "Document" list.
 */

public class GEDocumentResult {

    /**
     * IdDocument is the stored key: two entries with the same IdDocument in one period are kept
     * once.
     */
    private static final String DOCUMENT_KEY_ID_DOCUMENT = "IdDocument";
    /**
     * Id and Action together name the document when its content is asked for (getDocument), so
     * both must come back as the server sent them.
     */
    private static final String DOCUMENT_KEY_ID = "Id";
    private static final String DOCUMENT_KEY_TITLE = "Titre";
    /**
     * An empty Action means the document cannot be downloaded; the list shows it without a link.
     */
    private static final String DOCUMENT_KEY_ACTION = "Action";
    private static final String DOCUMENT_KEY_FILE_NAME = "NomFichier";

    @SerializedName(DOCUMENT_KEY_ID_DOCUMENT)
    private int idDocument;
    @SerializedName(DOCUMENT_KEY_ID)
    private int id;
    @SerializedName(DOCUMENT_KEY_TITLE)
    private String title;
    @SerializedName(DOCUMENT_KEY_ACTION)
    private String action;
    @SerializedName(DOCUMENT_KEY_FILE_NAME)
    private String fileName;

    //*************************************************************
    //region CONSTRUCTOR

    public GEDocumentResult(){
        init();
    }

    /**
     * Gson keeps these for any key the response leaves out, so a missing text reads as "" and
     * a missing number as 0. An explicit JSON null still makes a String field null.
     */
    private void init(){
        idDocument = 0;
        id = 0;
        title = "";
        action = "";
        fileName = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public int getIdDocument() {
        return idDocument;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public String getFileName() {
        return fileName;
    }

    //endregion
    //*************************************************************
}
