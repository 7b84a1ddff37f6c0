/*
 * Wraps one value from a card reply: the String under the key NumeroISIC, bound by
 * @SerializedName. The no-argument constructor sets it to empty, so a reply without that key
 * yields "" rather than null.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Carte Result
 */

public class GECarteResult {

    /**
     * Gson matches keys case-sensitively, so NumeroISIC must match the JSON exactly.
     */
    private static final String CARTE_KEY_NUMERO_ISIC = "NumeroISIC";

    @SerializedName(CARTE_KEY_NUMERO_ISIC)
    private String numeroIsic;

    //*************************************************************
    //region CONSTRUCTOR

    public GECarteResult(){
        init();
    }

    private void init(){
        numeroIsic = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getNumeroIsic() {
        return numeroIsic;
    }

    public void setNumeroIsic(String numeroIsic) {
        this.numeroIsic = numeroIsic;
    }

    //endregion
    //*************************************************************
}
