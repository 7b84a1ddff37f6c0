package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Forgot Password Result
 *
 * The answer to a password reset request for a school login. The server answers 2xx in both
 * cases: "OK" when the login is known and the reset is recorded, "KO" when no account has this
 * login. A transport error, a non-2xx status or an unreadable body go to the listener's error()
 * instead, so a refused request and a network failure never look alike.
 */

public class GEForgotPasswordResult {

    /**
     * The same "Resultat" key, with the same "OK" value, that the update request carries for each
     * of its fields.
     */
    private static final String FORGOT_PASSWORD_KEY_RESULT = "Resultat";
    private static final String RESULT_OK = "OK";

    @SerializedName(FORGOT_PASSWORD_KEY_RESULT)
    private String result;

    //*************************************************************
    //region CONSTRUCTOR

    public GEForgotPasswordResult(){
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
