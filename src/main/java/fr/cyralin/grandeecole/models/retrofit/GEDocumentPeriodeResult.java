/*
 * Models one named period and its documents: NomPeriode maps to name, and the Document key maps to
 * a list of GEDocumentResult, each decoded with that class's own mappings.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * GrandEcole Document Period Result
 */

public class GEDocumentPeriodeResult {

    private static final String DOCUMENT_PERIOD_KEY_NAME = "NomPeriode";
    private static final String DOCUMENT_PERIOD_KEY_DOCUMENTS = "Document";

    @SerializedName(DOCUMENT_PERIOD_KEY_NAME)
    private String name;
    @SerializedName(DOCUMENT_PERIOD_KEY_DOCUMENTS)
    private ArrayList<GEDocumentResult> documents;

    //*************************************************************
    //region CONSTRUCTOR

    public GEDocumentPeriodeResult(){
        init();
    }

    /**
     * Starting with an empty list means a reply without Document gives an empty list, so callers
     * can iterate without a null check unless setDocuments was passed null.
     */
    private void init(){
        name = "";
        documents = new ArrayList<>();
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this object.
     */
    public ArrayList<GEDocumentResult> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<GEDocumentResult> documents) {
        this.documents = documents;
    }

    //endregion
    //*************************************************************
}
