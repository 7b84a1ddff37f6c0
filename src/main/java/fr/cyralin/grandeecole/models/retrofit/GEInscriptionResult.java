/*
 * Groups four nested parts of an inscription reply, MailEcole, RegimeInscription, Programme and
 * Recrutement, each decoded into its own result class through @SerializedName. Unlike the
 * string-based models, init() sets every field to null, so a key absent from the JSON leaves the
 * matching getter returning null. Callers reading a nested value must check its parent first, for
 * example getProgramme() before using any of its members.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Inscription Result
 */

public class GEInscriptionResult {

    private static final String INSCRIPTION_KEY_MAILECOLE = "MailEcole";
    private static final String INSCRIPTION_KEY_REGIMEINSCRIPTION = "RegimeInscription";
    private static final String INSCRIPTION_KEY_PROGRAMME = "Programme";
    private static final String INSCRIPTION_KEY_RECRUTEMENT = "Recrutement";

    @SerializedName(INSCRIPTION_KEY_MAILECOLE)
    private GEMailEcoleResult mailEcole;
    @SerializedName(INSCRIPTION_KEY_REGIMEINSCRIPTION)
    private GERegimeInscriptionResult regimeInscription;
    @SerializedName(INSCRIPTION_KEY_PROGRAMME)
    private GEProgrammeResult programme;
    @SerializedName(INSCRIPTION_KEY_RECRUTEMENT)
    private GERecrutementResult recrutement;

    //*************************************************************
    //region CONSTRUCTOR

    public GEInscriptionResult(){
        init();
    }

    /**
     * Object fields would be null even without these lines; with them, init() records that no
     * empty nested object is created for a missing part.
     */
    private void init(){
        mailEcole = null;
        regimeInscription = null;
        programme = null;
        recrutement = null;
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public GEMailEcoleResult getMailEcole() {
        return mailEcole;
    }

    public void setMailEcole(GEMailEcoleResult mailEcole) {
        this.mailEcole = mailEcole;
    }

    public GERegimeInscriptionResult getRegimeInscription() {
        return regimeInscription;
    }

    public void setRegimeInscription(GERegimeInscriptionResult regimeInscription) {
        this.regimeInscription = regimeInscription;
    }

    public GEProgrammeResult getProgramme() {
        return programme;
    }

    public void setProgramme(GEProgrammeResult programme) {
        this.programme = programme;
    }

    /**
     * getRecrutement returns null when the reply has no Recrutement key, as the other three
     * getters do for their keys.
     */
    public GERecrutementResult getRecrutement() {
        return recrutement;
    }

    public void setRecrutement(GERecrutementResult recrutement) {
        this.recrutement = recrutement;
    }

    //endregion
    //*************************************************************
}
