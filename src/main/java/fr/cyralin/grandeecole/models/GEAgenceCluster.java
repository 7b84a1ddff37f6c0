/*
 * Groups agency entries and gives the group one map point: the midpoint of the smallest
 * latitude/longitude box that holds every entry with an agency.
 */
package fr.cyralin.grandeecole.models;

import android.location.Location;

import java.util.ArrayList;

public class GEAgenceCluster {

    /**
     * Starts as an empty list, and setAgences swaps in the caller's list reference, so the cluster
     * works on whatever list is passed in.
     */
    private ArrayList<GEAgenceDepartement> agences;

    // CONSTRUCTOR

    public GEAgenceCluster() {

        agences = new ArrayList<>();
    }

    // CENTER

    // Center of the bounding box of all agencies
    public Location getCenter() {

        // Minimums start at the largest double and maximums at its negative, so the first counted
        // agency sets both bounds; if no agency is counted, each sum cancels to 0 and the center
        // is (0, 0).
        double latitudeMin = Double.MAX_VALUE;
        double latitudeMax = -Double.MAX_VALUE;
        double longitudeMin = Double.MAX_VALUE;
        double longitudeMax = -Double.MAX_VALUE;
        for (GEAgenceDepartement agenceDepartement : agences) {

            // Entries without an agency are skipped and do not widen the box.
            if (agenceDepartement.getAgence() != null) {

                Location positionEcole = new Location("");
                positionEcole.setLatitude(agenceDepartement.getAgence().getLatitude());
                positionEcole.setLongitude(agenceDepartement.getAgence().getLongitude());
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
        // Midpoint of each axis: agencies at latitudes 44 and 48 give 46, whatever the latitudes
        // of any agencies between them.
        positionCenter.setLatitude((latitudeMax + latitudeMin) * 0.5);
        positionCenter.setLongitude((longitudeMax + longitudeMin) * 0.5);
        return positionCenter;
    }

    // GETTER / SETTER

    public ArrayList<GEAgenceDepartement> getAgences() {

        return agences;
    }

    public void setAgences(ArrayList<GEAgenceDepartement> agences) {

        this.agences = agences;
    }
}
