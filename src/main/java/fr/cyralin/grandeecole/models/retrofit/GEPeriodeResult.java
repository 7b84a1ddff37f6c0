/*
 * Describes one period entry: a boolean from EnCours, an int from AnneeScolaire and a nested
 * GEEtatInscriptionResult from EtatInscription, each bound by @SerializedName. init() sets false,
 * 0 and null, and those values remain for any keys the reply omits.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Period Result
 */

public class GEPeriodeResult {

    private static final String PERIODE_KEY_IN_PROGRESS = "EnCours";
    private static final String PERIODE_KEY_LEVEL = "AnneeScolaire";
    private static final String PERIODE_KEY_ETAT_INSCRIPTION = "EtatInscription";

    @SerializedName(PERIODE_KEY_IN_PROGRESS)
    private boolean inProgress;
    /**
     * The field is called level but reads the AnneeScolaire key, so getLevel returns that key's
     * integer; a non-integer JSON value makes decoding fail.
     */
    @SerializedName(PERIODE_KEY_LEVEL)
    private int level;
    @SerializedName(PERIODE_KEY_ETAT_INSCRIPTION)
    private GEEtatInscriptionResult etatInscription;

    //*************************************************************
    //region CONSTRUCTOR

    public GEPeriodeResult(){
        init();
    }

    private void init(){
        inProgress = false;
        level = 0;
        etatInscription = null;
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns null when EtatInscription was absent, so check it before reading from it.
     */
    public GEEtatInscriptionResult getEtatInscription() {
        return etatInscription;
    }

    public void setEtatInscription(GEEtatInscriptionResult etatInscription) {
        this.etatInscription = etatInscription;
    }

    //endregion
    //*************************************************************
}
