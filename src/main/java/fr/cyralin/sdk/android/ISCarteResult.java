package fr.cyralin.sdk.android;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Card data and layout for the pager. Every string starts as "" and fieldsPositions as an empty
 * list, so readers can test length without a null check. Only customValues starts as null.
 */
class ISCarteResult {
    private String printedName;
    private String schoolName;
    private String validFrom;
    private String validTo;
    private String birthDate;
    private String stateId;
    private String stickerValidTo;
    private String rectoImage;
    private String versoImage;
    private JSONObject customValues;
    private List<ISCartePosition> fieldsPositions;
    private String idCard;
    private String validity;

    public ISCarteResult() {
        init();
    }

    private void init() {
        printedName = "";
        schoolName = "";
        validFrom = "";
        validTo = "";
        birthDate = "";
        stateId = "";
        stickerValidTo = "";
        rectoImage = "";
        versoImage = "";
        // Stays null until set, so callers must check it before use.
        customValues = null;
        // Mutable and empty by default. An empty list draws no overlays. The setter can still
        // store null, which the adapter checks for.
        fieldsPositions = new ArrayList<>();
        idCard = "";
        validity = "";
    }

    /**
     * @return the printedName
     */
    public String getPrintedName() {
        return printedName;
    }

    /**
     * @param printedName the printedName to set
     */
    public void setPrintedName(String printedName) {
        this.printedName = printedName;
    }

    /**
     * @return the schoolName
     */
    public String getSchoolName() {
        return schoolName;
    }

    /**
     * @param schoolName the schoolName to set
     */
    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * @return the validFrom
     */
    public String getValidFrom() {
        return validFrom;
    }

    /**
     * @param validFrom the validFrom to set
     */
    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    /**
     * @return the validTo
     */
    public String getValidTo() {
        return validTo;
    }

    /**
     * @param validTo the validTo to set
     */
    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    /**
     * @return the birthDate
     */
    public String getBirthDate() {
        return birthDate;
    }

    /**
     * @param birthDate the birthDate to set
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * @return the stateId
     */
    public String getStateId() {
        return stateId;
    }

    /**
     * @param stateId the stateId to set
     */
    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    /**
     * @return the stickerValidTo
     */
    public String getStickerValidTo() {
        return stickerValidTo;
    }

    /**
     * @param stickerValidTo the stickerValidTo to set
     */
    public void setStickerValidTo(String stickerValidTo) {
        this.stickerValidTo = stickerValidTo;
    }

    /**
     * @return the rectoImage
     */
    public String getRectoImage() {
        return rectoImage;
    }

    /**
     * @param rectoImage the rectoImage to set
     */
    public void setRectoImage(String rectoImage) {
        // URL of the front image. An empty value makes the adapter clear the front picture.
        this.rectoImage = rectoImage;
    }

    /**
     * @return the versoImage
     */
    public String getVersoImage() {
        return versoImage;
    }

    /**
     * @param versoImage the versoImage to set
     */
    public void setVersoImage(String versoImage) {
        // URL of the back image. It is treated the same way as rectoImage for the back page.
        this.versoImage = versoImage;
    }

    /**
     * @return the customValues
     */
    public JSONObject getCustomValues() {
        return customValues;
    }

    /**
     * @param customValues the customValues to set
     */
    public void setCustomValues(JSONObject customValues) {
        this.customValues = customValues;
    }

    /**
     * @return the fieldsPositions
     */
    public List<ISCartePosition> getFieldsPositions() {
        return fieldsPositions;
    }

    /**
     * @param fieldsPositions the fieldsPositions to set
     */
    public void setFieldsPositions(List<ISCartePosition> fieldsPositions) {
        // The list is kept by reference, so later changes by the caller show up the next time a
        // page is built.
        this.fieldsPositions = fieldsPositions;
    }

    /**
     * @return the idCard
     */
    public String getIdCard() {
        return idCard;
    }

    /**
     * @param idCard the idCard to set
     */
    public void setIdCard(String idCard) {
        // Spaces are stripped from this value when the adapter builds the profile photo path.
        this.idCard = idCard;
    }

    /**
     * @return the validity
     */
    public String getValidity() {
        return validity;
    }

    /**
     * @param validity the validity to set
     */
    public void setValidity(String validity) {
        // Shown verbatim on the "validity" field.
        this.validity = validity;
    }
}
