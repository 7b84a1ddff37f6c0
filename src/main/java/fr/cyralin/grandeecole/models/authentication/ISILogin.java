/*
 * Carries a login reply in seven fields, each tied by @SerializedName to the JSON key in its
 * constant. These are the same five keys as ISICredentialsChose plus email and isicnumber. The
 * no-argument constructor calls init(), which sets every String to empty, authentified to false
 * and personId to 0. Keys missing from the reply therefore leave those values rather than nulls,
 * and values pass through getters and setters unchanged.
 */
package fr.cyralin.grandeecole.models.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * ISI Login Result
 */

public class ISILogin {

    private static final String LOGIN_KEY_ASK = "ask";
    private static final String LOGIN_KEY_AUTHENTIFIED = "authentified";
    private static final String LOGIN_KEY_SSO = "sso";
    private static final String LOGIN_KEY_AUTH_TOKEN = "auth_token";
    private static final String LOGIN_KEY_PERSON_ID = "person_id";
    private static final String LOGIN_KEY_EMAIL = "email";
    private static final String LOGIN_KEY_ISIC_NUMBER = "isicnumber";

    @SerializedName(LOGIN_KEY_ASK)
    private String ask;
    /**
     * authentified is a primitive boolean, so a reply that omits it reads as false, the same as an
     * explicit false.
     */
    @SerializedName(LOGIN_KEY_AUTHENTIFIED)
    private boolean authentified;
    @SerializedName(LOGIN_KEY_SSO)
    private String sso;
    /**
     * sso and authToken are plain Strings kept exactly as received.
     */
    @SerializedName(LOGIN_KEY_AUTH_TOKEN)
    private String authToken;
    /**
     * personId is a primitive int: a missing key leaves 0, and a JSON number outside the int range
     * makes Gson decoding fail rather than wrap.
     */
    @SerializedName(LOGIN_KEY_PERSON_ID)
    private int personId;
    @SerializedName(LOGIN_KEY_EMAIL)
    private String email;
    @SerializedName(LOGIN_KEY_ISIC_NUMBER)
    private String isicNumber;

    //*************************************************************
    //region CONSTRUCTOR

    public ISILogin(){
        init();
    }

    private void init(){
        ask = "";
        authentified = false;
        sso = "";
        authToken = "";
        email = "";
        personId = 0;
        isicNumber = "";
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


    public boolean isAuthentified() {
        return authentified;
    }

    public void setAuthentified(boolean authentified) {
        this.authentified = authentified;
    }

    public String getSso() {
        return sso;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public String getIsicNumber() {
        return isicNumber;
    }

    public void setIsicNumber(String isicNumber) {
        this.isicNumber = isicNumber;
    }

    //endregion
    //*************************************************************
}
