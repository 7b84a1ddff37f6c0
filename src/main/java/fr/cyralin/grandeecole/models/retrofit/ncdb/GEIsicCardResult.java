/*
 * Holds the data of one card as plain fields: printed texts, dates kept as strings, the two face
 * images as strings, a JSON object of custom values and a list of field positions. The constructor
 * calls init, which gives every string field empty text, leaves the custom values null and starts
 * an empty position list, so a fresh object has no null string or list. Nothing in the class
 * parses or checks these values; they come in through the setters and go out through the getters
 * unchanged.
 */
package fr.cyralin.grandeecole.models.retrofit.ncdb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GEIsicCardResult {

    private String printedName;
    private String schoolName;
    /**
     * Dates are kept as text in whatever form the setter receives; no format is enforced here.
     */
    private String validFrom;
    private String validTo;
    private String birthDate;
    private String stateId;
    private String stickerValidTo;
    private String rectoImage;
    private String versoImage;
    /**
     * The only field left null after init, so readers must check it before use.
     */
    private JSONObject customValues;
    /**
     * Starts as an empty list; the getter hands back this list itself, so a caller adding to it
     * changes this object.
     */
    private List<GEIsicCardPosition> fieldsPositions;
    private String idCard;
    private String validity;

    public GEIsicCardResult() {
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
        customValues = null;
        fieldsPositions = new ArrayList<>();
        idCard = "";
        validity = "";
    }

    public String getPrintedName() {
        return printedName;
    }

    public void setPrintedName(String printedName) {
        this.printedName = printedName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getStickerValidTo() {
        return stickerValidTo;
    }

    public void setStickerValidTo(String stickerValidTo) {
        this.stickerValidTo = stickerValidTo;
    }

    public String getRectoImage() {
        return rectoImage;
    }

    public void setRectoImage(String rectoImage) {
        this.rectoImage = rectoImage;
    }

    public String getVersoImage() {
        return versoImage;
    }

    public void setVersoImage(String versoImage) {
        this.versoImage = versoImage;
    }

    public JSONObject getCustomValues() {
        return customValues;
    }

    public void setCustomValues(JSONObject customValues) {
        this.customValues = customValues;
    }

    public List<GEIsicCardPosition> getFieldsPositions() {
        return fieldsPositions;
    }

    /**
     * Replaces the list reference; passing null makes the getter return null.
     */
    public void setFieldsPositions(List<GEIsicCardPosition> fieldsPositions) {
        this.fieldsPositions = fieldsPositions;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
