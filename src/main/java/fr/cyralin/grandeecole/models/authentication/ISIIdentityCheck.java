/*
 * Carries an identity-check reply in eight fields, each bound by @SerializedName to the JSON key
 * in its constant. Its no-argument constructor calls init(), which gives every String an empty
 * value, the int 0 and the boolean false. When Gson builds the object through that constructor,
 * keys absent from the reply keep those defaults instead of becoming null. The class only stores
 * and returns values; its getters and setters neither validate nor transform them.
 */
package fr.cyralin.grandeecole.models.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * ISI Identity Check Result
 */

public class ISIIdentityCheck {

    /**
     * The keys ask and email_is_from_ncdb are the same strings used in ISIIsicNumber and
     * ISIPreAuthentication, so that part of a reply maps the same way in all three models.
     */
    private static final String IDENTITY_CHECK_KEY_ASK = "ask";
    private static final String IDENTITY_CHECK_KEY_HMAC_ID = "hmac_id";
    private static final String IDENTITY_CHECK_KEY_MOBILE = "mobile";
    private static final String IDENTITY_CHECK_KEY_PERSON_ID = "person_id";
    private static final String IDENTITY_CHECK_KEY_FIRSTNAME = "firstname";
    private static final String IDENTITY_CHECK_KEY_LASTNAME = "lastname";
    private static final String IDENTITY_CHECK_KEY_EMAIL = "email";
    private static final String IDENTITY_CHECK_KEY_EMAIL_FROM_NCDB = "email_is_from_ncdb";

    /**
     * Fields are declared in a different order from the constants; Gson matches by key string, so
     * declaration order has no effect on decoding.
     */
    @SerializedName(IDENTITY_CHECK_KEY_ASK)
    private String ask;
    @SerializedName(IDENTITY_CHECK_KEY_FIRSTNAME)
    private String firstname;
    @SerializedName(IDENTITY_CHECK_KEY_LASTNAME)
    private String lastname;
    @SerializedName(IDENTITY_CHECK_KEY_EMAIL)
    private String email;
    @SerializedName(IDENTITY_CHECK_KEY_EMAIL_FROM_NCDB)
    private boolean emailFromNCDB;
    /**
     * personId defaults to 0, which cannot be told apart from a reply that sends 0.
     */
    @SerializedName(IDENTITY_CHECK_KEY_PERSON_ID)
    private int personId;
    @SerializedName(IDENTITY_CHECK_KEY_HMAC_ID)
    private String hmacId;
    @SerializedName(IDENTITY_CHECK_KEY_MOBILE)
    private String mobile;

    //*************************************************************
    //region CONSTRUCTOR

    public ISIIdentityCheck(){
        init();
    }

    private void init(){
        ask = "";
        firstname = "";
        lastname = "";
        email = "";
        emailFromNCDB = false;
        personId = 0;
        hmacId = "";
        mobile = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The accessor is isEmailFromNCDB here, while ISIPreAuthentication names its accessor for the
     * same key isEmailIsFromNCDB.
     */
    public boolean isEmailFromNCDB() {
        return emailFromNCDB;
    }

    public void setEmailFromNCDB(boolean emailFromNCDB) {
        this.emailFromNCDB = emailFromNCDB;
    }

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public String getHmacId() {
        return hmacId;
    }

    public void setHmacId(String hmacId) {
        this.hmacId = hmacId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    //endregion
    //*************************************************************
}
