package fr.cyralin.grandeecole.models;

/**
 * Department placed on the map. GEDepartementCluster reads its coordinates for the cluster
 * center.
 */
public class GEDepartement {

    private double latitude = 0;
    private double longitude = 0;

    // GETTER

    public double getLatitude() {

        return latitude;
    }

    public double getLongitude() {

        return longitude;
    }
}
