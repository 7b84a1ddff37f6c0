/*
 * Holds one tutor record as read from JSON by Gson, with each field bound to its JSON key through
 * @SerializedName; the keys sit in private constants beside the fields. Gson builds the object
 * with the public no-argument constructor, which sets defaults through init. So a key absent from
 * the response keeps its default: empty text for the names, false for the flag, and null for the
 * nested civility, address, telephone and mobile objects. The getters and setters read and write
 * the fields with no checks.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

public class GETutorResult {

    private static final String TUTOR_KEY_CIVILITY = "Civilite";
    /**
     * Nested object type; it stays null when the key is missing, so callers must check it before
     * reading from it.
     */
    @SerializedName(value = TUTOR_KEY_CIVILITY) private GECiviliteResult civilite;

    private static final String TUTOR_KEY_FIRSTNAME = "Prenoms";
    @SerializedName(value = TUTOR_KEY_FIRSTNAME) private String firstname;

    private static final String TUTOR_KEY_LASTNAME = "Nom";
    @SerializedName(value = TUTOR_KEY_LASTNAME) private String lastname;

    private static final String TUTOR_KEY_AUTHORIZED = "AutoriseON";
    /**
     * Primitive, so it can only be true or false, and a missing key reads as false.
     */
    @SerializedName(value = TUTOR_KEY_AUTHORIZED) private boolean authorized;

    private static final String TUTOR_KEY_ADDRESS = "Adresse";
    @SerializedName(value = TUTOR_KEY_ADDRESS) private GEAddressResult address;

    private static final String TUTOR_KEY_TELEPHONE = "Telephone";
    @SerializedName(value = TUTOR_KEY_TELEPHONE) private GETelephoneResult telephone;

    private static final String TUTOR_KEY_MOBILE = "Mobile";
    @SerializedName(value = TUTOR_KEY_MOBILE) private GEMobileResult mobile;

    public GETutorResult() {
        init();
    }

    private void init() {
        civilite = null;
        firstname = "";
        lastname = "";
        authorized = false;
        address = null;
        telephone = null;
        mobile = null;
    }

    public GECiviliteResult getCivilite() {
        return civilite;
    }

    public void setCivilite(GECiviliteResult civilite) {
        this.civilite = civilite;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public GEAddressResult getAddress() {
        return address;
    }

    public void setAddress(GEAddressResult address) {
        this.address = address;
    }

    public GETelephoneResult getTelephone() {
        return telephone;
    }

    public void setTelephone(GETelephoneResult telephone) {
        this.telephone = telephone;
    }

    public GEMobileResult getMobile() {
        return mobile;
    }

    public void setMobile(GEMobileResult mobile) {
        this.mobile = mobile;
    }
}
