/*
 * Holds a reply carrying an ISIC number in three fields bound by @SerializedName to the keys ask,
 * isicnumber and email_is_from_ncdb. The no-argument constructor runs init(), so a field whose key
 * is missing from the JSON stays empty or false rather than null.
 */
package fr.cyralin.grandeecole.models.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * ISI ISIC Number Result
 */

public class ISIIsicNumber {

    private static final String ISIC_NUMBER_KEY_ASK = "ask";
    private static final String ISIC_NUMBER_KEY_ISIC_NUMBER = "isicnumber";
    private static final String ISIC_NUMBER_KEY_EMAIL_FROM_NCDB = "email_is_from_ncdb";

    @SerializedName(ISIC_NUMBER_KEY_ASK)
    private String ask;
    /**
     * isicNumber is a String, so the value is kept as text exactly as sent, not parsed into a
     * number.
     */
    @SerializedName(ISIC_NUMBER_KEY_ISIC_NUMBER)
    private String isicNumber;
    @SerializedName(ISIC_NUMBER_KEY_EMAIL_FROM_NCDB)
    private boolean emailFromNCDB;

    //*************************************************************
    //region CONSTRUCTOR

    public ISIIsicNumber(){
        init();
    }

    private void init(){
        ask = "";
        isicNumber = "";
        emailFromNCDB = false;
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

    public boolean isEmailFromNCDB() {
        return emailFromNCDB;
    }

    public void setEmailFromNCDB(boolean emailFromNCDB) {
        this.emailFromNCDB = emailFromNCDB;
    }

    //endregion
    //*************************************************************
}
