package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Change Password Result
 *
 * The answer to a password change. The server answers 2xx in both cases: "OK" when the current
 * password matched and the new one is stored, "KO" when the current password is wrong (nothing is
 * changed). A transport error, a non-2xx status (unknown person, unreadable ciphertext) or an
 * unreadable body go to the listener's error() instead.
 */

public class GEChangePasswordResult {

    /**
     * The same "Resultat" key, with the same "OK" value, that the update request carries for each
     * of its fields.
     */
    private static final String CHANGE_PASSWORD_KEY_RESULT = "Resultat";
    private static final String RESULT_OK = "OK";

    @SerializedName(CHANGE_PASSWORD_KEY_RESULT)
    private String result;

    //*************************************************************
    //region CONSTRUCTOR

    public GEChangePasswordResult(){
        init();
    }

    /**
     * A reply without the key reads as "", which isOk() treats as a refusal, not as success.
     */
    private void init(){
        result = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getResult() {
        return result;
    }

    /**
     * True only for "OK", compared exactly; "KO", an empty or a null result are refusals.
     */
    public boolean isOk() {
        return RESULT_OK.equals(result);
    }

    //endregion
    //*************************************************************
}
