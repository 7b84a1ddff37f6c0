/*
 * Groups agency-department pairs and places the group on a map at the midpoint of the smallest
 * latitude/longitude box around the departments' coordinates, ignoring the agencies.
 */
package fr.cyralin.grandeecole.models;

import android.location.Location;

import java.util.ArrayList;

public class GEDepartementCluster {

    /**
     * Holds the same pair type as the agency cluster, but only each pair's department is read
     * here.
     */
    private ArrayList<GEAgenceDepartement> departements;

    // CONSTRUCTOR

    public GEDepartementCluster() {

        departements = new ArrayList<>();
    }

    // CENTER

    // Center of the bounding box of all departements
    public Location getCenter() {

        // Minimums start at the largest double and maximums at its negative, so the first counted
        // department sets both bounds; with none counted, each sum cancels to 0 and the center is
        // (0, 0).
        double latitudeMin = Double.MAX_VALUE;
        double latitudeMax = -Double.MAX_VALUE;
        double longitudeMin = Double.MAX_VALUE;
        double longitudeMax = -Double.MAX_VALUE;
        for (GEAgenceDepartement agenceDepartement : departements) {

            // Pairs lacking a department are left out of the box.
            if (agenceDepartement.getDepartement() != null) {

                Location positionEcole = new Location("");
                positionEcole.setLatitude(agenceDepartement.getDepartement().getLatitude());
                positionEcole.setLongitude(agenceDepartement.getDepartement().getLongitude());
                if (positionEcole.getLatitude() < latitudeMin) {

                    latitudeMin = positionEcole.getLatitude();
                }
                if (positionEcole.getLongitude() < longitudeMin) {

                    longitudeMin = positionEcole.getLongitude();
                }
                if (positionEcole.getLatitude() > latitudeMax) {

                    latitudeMax = positionEcole.getLatitude();
                }
                if (positionEcole.getLongitude() > longitudeMax) {

                    longitudeMax = positionEcole.getLongitude();
                }
            }
        }

        Location positionCenter = new Location("");
        // Example: departments at longitudes 1 and 5 give a center longitude of 3.
        positionCenter.setLatitude((latitudeMax + latitudeMin) * 0.5);
        positionCenter.setLongitude((longitudeMax + longitudeMin) * 0.5);
        return positionCenter;
    }

    // GETTER / SETTER

    public ArrayList<GEAgenceDepartement> getDepartements() {

        return departements;
    }

    public void setDepartements(ArrayList<GEAgenceDepartement> departements) {

        this.departements = departements;
    }
}
