package fr.cyralin.grandeecole.models.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * ISI Missing Information Result
 */

public class ISIMissingInformation {

    /**
     * The same "ask" key as the other replies of this package. After the opt-in step the only
     * value the app acts on is "end"; anything else keeps the user on the opt-in screen.
     */
    private static final String MISSING_INFORMATION_KEY_ASK = "ask";

    @SerializedName(MISSING_INFORMATION_KEY_ASK)
    private String ask;

    //*************************************************************
    //region CONSTRUCTOR

    public ISIMissingInformation(){
        init();
    }

    /**
     * Gson calls the no-argument constructor, so a reply without "ask" leaves "" here and is
     * treated as an unknown step rather than failing on null.
     */
    private void init(){
        ask = "";
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public String getAsk() {
        return ask;
    }

    //endregion
    //*************************************************************
}
