package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Country Result
 *
 * A country as the school API lists it, and the shape of "PaysNaissance" and "Adresse" > "Pays".
 * The same object serves both, so a birth country and an address country read the same keys.
 */

public class GECountryResult {

    /**
     * The id is what the address update sends back as "Adresse.Pays.Id", so it must be the
     * server's own country id, not an index in the list.
     */
    private static final String COUNTRY_KEY_ID = "Id";
    private static final String COUNTRY_KEY_NAME = "Nom";
    /**
     * Only the birth country is read for its nationality. An address country may leave it out.
     */
    private static final String COUNTRY_KEY_NATIONALITY = "Nationalite";

    @SerializedName(COUNTRY_KEY_ID)
    private int id;
    @SerializedName(COUNTRY_KEY_NAME)
    private String name;
    @SerializedName(COUNTRY_KEY_NATIONALITY)
    private String nationality;

    //*************************************************************
    //region CONSTRUCTOR

    public GECountryResult(){
        init();
    }

    /**
     * Gson keeps these for any key the response leaves out, so a missing text reads as "" and
     * a missing number as 0. An explicit JSON null still makes a String field null.
     */
    private void init(){
        id = 0;
        name = "";
        nationality = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }

    //endregion
    //*************************************************************
}
