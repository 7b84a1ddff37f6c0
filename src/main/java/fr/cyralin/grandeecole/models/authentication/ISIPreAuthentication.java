/*
 * Holds a pre-authentication reply in four fields tied by @SerializedName to ask, isicnumber,
 * email and email_is_from_ncdb. Its no-argument constructor runs init(), so the strings start
 * empty and the boolean false, and keys absent from the JSON leave those values untouched.
 */
package fr.cyralin.grandeecole.models.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * ISI Pre-Authentication Result
 */

public class ISIPreAuthentication {

    /**
     * Constants are declared in a different order from the fields; matching is by key string, so
     * reordering either list is harmless.
     */
    private static final String PRE_AUTHENTICATION_KEY_ASK = "ask";
    private static final String PRE_AUTHENTICATION_KEY_EMAIL_IS_FROM_NCDB = "email_is_from_ncdb";
    private static final String PRE_AUTHENTICATION_KEY_ISICNUMBER = "isicnumber";
    private static final String PRE_AUTHENTICATION_KEY_EMAIL = "email";

    @SerializedName(PRE_AUTHENTICATION_KEY_ASK)
    private String ask;
    @SerializedName(PRE_AUTHENTICATION_KEY_ISICNUMBER)
    private String isicNumber;
    @SerializedName(PRE_AUTHENTICATION_KEY_EMAIL)
    private String email;
    /**
     * The field is named emailIsFromNCDB here, giving the accessors isEmailIsFromNCDB and
     * setEmailIsFromNCDB, while ISIIdentityCheck and ISIIsicNumber map the same key to
     * emailFromNCDB.
     */
    @SerializedName(PRE_AUTHENTICATION_KEY_EMAIL_IS_FROM_NCDB)
    private boolean emailIsFromNCDB;

    //*************************************************************
    //region CONSTRUCTOR

    public ISIPreAuthentication(){
        init();
    }

    private void init(){
        ask = "";
        isicNumber = "";
        email = "";
        emailIsFromNCDB = false;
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

    public String getIsicNumber() {
        return isicNumber;
    }

    public void setIsicNumber(String isicNumber) {
        this.isicNumber = isicNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEmailIsFromNCDB() {
        return emailIsFromNCDB;
    }

    public void setEmailIsFromNCDB(boolean emailIsFromNCDB) {
        this.emailIsFromNCDB = emailIsFromNCDB;
    }

    //endregion
    //*************************************************************
}
