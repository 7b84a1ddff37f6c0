/*
 * Holds the decoded result of a credentials step in five fields, each bound by @SerializedName to
 * the JSON key in its constant. When Gson builds an instance it runs the no-argument constructor,
 * so init() sets defaults before any key is read. ISILogin carries the same five keys and adds
 * email and isicnumber. Nothing here validates or derives a value; getters return what was stored
 * and setters overwrite it.
 */
package fr.cyralin.grandeecole.models.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * ISI Credentials Chose
 */

public class ISICredentialsChose {

    /**
     * Each constant is the exact JSON key for the field annotated with it; changing a string
     * changes what is matched on the wire, not the Java name.
     */
    private static final String CREDENTIALS_CHOSE_KEY_ASK = "ask";
    private static final String CREDENTIALS_CHOSE_KEY_AUTHENTIFIED = "authentified";
    private static final String CREDENTIALS_CHOSE_KEY_SSO = "sso";
    private static final String CREDENTIALS_CHOSE_KEY_AUTH_TOKEN = "auth_token";
    private static final String CREDENTIALS_CHOSE_KEY_PERSON_ID = "person_id";

    @SerializedName(CREDENTIALS_CHOSE_KEY_ASK)
    private String ask;
    @SerializedName(CREDENTIALS_CHOSE_KEY_AUTHENTIFIED)
    private boolean authentified;
    @SerializedName(CREDENTIALS_CHOSE_KEY_SSO)
    private String sso;
    @SerializedName(CREDENTIALS_CHOSE_KEY_AUTH_TOKEN)
    private String authToken;
    @SerializedName(CREDENTIALS_CHOSE_KEY_PERSON_ID)
    private int personId;

    //*************************************************************
    //region CONSTRUCTOR

    public ISICredentialsChose(){
        init();
    }

    /**
     * These defaults survive only for keys missing from the JSON, so a personId of 0 or an
     * authentified of false looks the same whether it was absent or sent.
     */
    private void init(){
        ask = "";
        authentified = false;
        sso = "";
        authToken = "";
        personId = 0;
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

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    //endregion
    //*************************************************************
}
