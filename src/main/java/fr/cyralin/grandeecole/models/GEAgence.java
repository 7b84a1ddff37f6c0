package fr.cyralin.grandeecole.models;

/**
 * Agency placed on the map. GEAgenceCluster reads its coordinates for the cluster center and
 * GEAgenceDepartement sorts agencies by distance.
 */
public class GEAgence {

    private double latitude = 0;
    private double longitude = 0;
    /**
     * Distance from the user, null until it is known. GEAgenceDepartement.compareDistance needs
     * it set on both sides it compares.
     */
    private Double distance = null;

    // GETTER

    public double getLatitude() {

        return latitude;
    }

    public double getLongitude() {

        return longitude;
    }

    public Double getDistance() {

        return distance;
    }
}
