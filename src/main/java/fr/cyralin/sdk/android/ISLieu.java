package fr.cyralin.sdk.android;

/**
 * One place of an offer, as ISReductionsDAO.getLieux() returns it: a row of reductions_lieux
 * joined with the fields of its reduction that a map pin needs. An offer with several places
 * gives one ISLieu per place.
 */
public class ISLieu {

    /* Attributes */
    /**
     * Id of the reduction this place belongs to; ISReductionsDAO.getReduction() reads the whole
     * offer back from it.
     */
    private int idReduction;
    private String titre;
    private String photo;
    /**
     * Link of the offer. Nothing reads it from a place: opening a pin reloads the whole reduction
     * by idReduction, which carries its own link.
     */
    private String lien;
    /**
     * Read from the condition_acces column. The map pin uses pin_offre for "presentation" and the
     * blue pin for any other value.
     */
    private String accessCondition;
    private double latitude;
    private double longitude;

    /* Constructors */
    public ISLieu(){
        initProperties();
    }

    /**
     * Init properties by their default values.
     */
    private void initProperties(){
        // Strings default to "" rather than null, so the pin can compare them without a null
        // check. Coordinates default to (0, 0), like COALESCE(latitude, 0.0) in the query.
        this.idReduction = 0;
        this.titre = "";
        this.photo = "";
        this.lien = "";
        this.accessCondition = "";
        this.latitude = 0.0;
        this.longitude = 0.0;
    }


    /* Getters & Setters */
    public int getIdReduction() {
        return idReduction;
    }

    public void setIdReduction(int idReduction) {
        this.idReduction = idReduction;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setLien(String lien) {
        this.lien = lien;
    }

    public String getAccessCondition() {
        return accessCondition;
    }

    public void setAccessCondition(String accessCondition) {
        this.accessCondition = accessCondition;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
