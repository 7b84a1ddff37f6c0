/*
 * Holds a set of nine permission flags read from a profile reply, each a primitive boolean bound
 * by @SerializedName to the key in its constant. The no-argument constructor runs init(), which
 * turns every flag off, so a flag whose key the reply omits reads as false, exactly like one sent
 * as false. Each is* getter returns its flag as stored and each setter overwrites it. No flag
 * depends on another, and none are combined here.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Permission Profile Result
 */

public class GEPermissionsProfileResult {

    private static final String PERMISSIONS_KEY_SCOLARITE = "Scolarite";
    private static final String PERMISSIONS_KEY_CONTACT1 = "Contact1";
    private static final String PERMISSIONS_KEY_CONTACT2 = "Contact2";
    private static final String PERMISSIONS_KEY_PHOTO = "Photo";
    private static final String PERMISSIONS_KEY_NAISSANCE = "Naissance";
    /**
     * This key, AffichageDimanchePlanning, is longer than its field name dimanchePlanning, so
     * search by the constant when tracing a JSON key to its accessor.
     */
    private static final String PERMISSIONS_KEY_DIMANCHE_PLANNING = "AffichageDimanchePlanning";
    private static final String PERMISSIONS_KEY_COORDONNEES = "Coordonnees";
    private static final String PERMISSIONS_KEY_SANS_ASSOCIATION_DIPLOME = "SansAssociationDiplome";
    private static final String PERMISSIONS_KEY_AUTORISATION = "Autorisation";

    /**
     * Because these are primitives, a JSON null, a missing key and false all end up as false;
     * Gson's boolean adapter also accepts a string such as "true".
     */
    @SerializedName(PERMISSIONS_KEY_SCOLARITE)
    private boolean scolarite;
    @SerializedName(PERMISSIONS_KEY_CONTACT1)
    private boolean contact1;
    @SerializedName(PERMISSIONS_KEY_CONTACT2)
    private boolean contact2;
    @SerializedName(PERMISSIONS_KEY_PHOTO)
    private boolean photo;
    @SerializedName(PERMISSIONS_KEY_NAISSANCE)
    private boolean naissance;
    @SerializedName(PERMISSIONS_KEY_DIMANCHE_PLANNING)
    private boolean dimanchePlanning;
    @SerializedName(PERMISSIONS_KEY_COORDONNEES)
    private boolean coordonnees;
    @SerializedName(PERMISSIONS_KEY_SANS_ASSOCIATION_DIPLOME)
    private boolean sansAssociationDiplome;
    @SerializedName(PERMISSIONS_KEY_AUTORISATION)
    private boolean autorisation;

    //*************************************************************
    //region CONSTRUCTOR

    public GEPermissionsProfileResult(){
        init();
    }

    /**
     * There are nine assignments, one per field; adding a permission means adding a constant, an
     * annotated field, a line here and its pair of accessors.
     */
    private void init(){
        scolarite = false;
        contact1 = false;
        contact2 = false;
        photo = false;
        naissance = false;
        dimanchePlanning = false;
        coordonnees = false;
        sansAssociationDiplome = false;
        autorisation = false;
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public boolean isScolarite() {
        return scolarite;
    }

    public void setScolarite(boolean scolarite) {
        this.scolarite = scolarite;
    }

    /**
     * Contact1 and Contact2 are separate flags with separate accessors; setting one leaves the
     * other unchanged.
     */
    public boolean isContact1() {
        return contact1;
    }

    public void setContact1(boolean contact1) {
        this.contact1 = contact1;
    }

    public boolean isContact2() {
        return contact2;
    }

    public void setContact2(boolean contact2) {
        this.contact2 = contact2;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public boolean isNaissance() {
        return naissance;
    }

    public void setNaissance(boolean naissance) {
        this.naissance = naissance;
    }

    public boolean isDimanchePlanning() {
        return dimanchePlanning;
    }

    public void setDimanchePlanning(boolean dimanchePlanning) {
        this.dimanchePlanning = dimanchePlanning;
    }

    public boolean isCoordonnees() {
        return coordonnees;
    }

    public void setCoordonnees(boolean coordonnees) {
        this.coordonnees = coordonnees;
    }

    public boolean isSansAssociationDiplome() {
        return sansAssociationDiplome;
    }

    public void setSansAssociationDiplome(boolean sansAssociationDiplome) {
        this.sansAssociationDiplome = sansAssociationDiplome;
    }

    /**
     * isAutorisation returns only the Autorisation flag; it says nothing about the other eight.
     */
    public boolean isAutorisation() {
        return autorisation;
    }

    public void setAutorisation(boolean autorisation) {
        this.autorisation = autorisation;
    }

    //endregion
    //*************************************************************
}
