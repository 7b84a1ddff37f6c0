package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Address Result
 *
 * A postal address, of the person or of a contact.
 */

public class GEAddressResult {

    /**
     * These keys are the field paths the address update sends after "Adresse." (Adresse.Adresse1,
     * Adresse.CodePostal, Adresse.Pays.Id...), so what is read here and what is written back stay
     * the same fields.
     */
    private static final String ADDRESS_KEY_ADDRESS1 = "Adresse1";
    private static final String ADDRESS_KEY_ADDRESS2 = "Adresse2";
    /**
     * Read as a string, so leading zeros and foreign codes with letters are kept.
     */
    private static final String ADDRESS_KEY_POSTAL_CODE = "CodePostal";
    private static final String ADDRESS_KEY_CITY = "Ville";
    /**
     * A nested country object (Id, Nom). Null when absent, and the profile then keeps id 0.
     */
    private static final String ADDRESS_KEY_COUNTRY = "Pays";

    @SerializedName(ADDRESS_KEY_ADDRESS1)
    private String address1;
    @SerializedName(ADDRESS_KEY_ADDRESS2)
    private String address2;
    @SerializedName(ADDRESS_KEY_POSTAL_CODE)
    private String postalCode;
    @SerializedName(ADDRESS_KEY_CITY)
    private String city;
    @SerializedName(ADDRESS_KEY_COUNTRY)
    private GECountryResult country;

    //*************************************************************
    //region CONSTRUCTOR

    public GEAddressResult(){
        init();
    }

    /**
     * Gson keeps these for any key the response leaves out. The nested object stays null, so
     * callers check it before reading it; an explicit JSON null also makes a String field null.
     */
    private void init(){
        address1 = "";
        address2 = "";
        postalCode = "";
        city = "";
        country = null;
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return city;
    }

    public GECountryResult getCountry() {
        return country;
    }

    //endregion
    //*************************************************************
}
