/*
 * Holds two corners of a map rectangle; ISReductionsDAO.getLieux uses the south-west latitude and
 * longitude as lower bounds and the north-east ones as upper bounds, so both must be set first.
 */
package fr.cyralin.sdk.android;

import android.location.Location;

/**
 * A region of a map.
 */
public class ISRegion {

    /* Attributes */
    private Location southWestLocation = null;
    private Location northEstLocation = null;


    /* Getters & Setters */
    public Location getSouthWestLocation() {
        return southWestLocation;
    }

    public void setSouthWestLocation(Location southWestLocation) {
        this.southWestLocation = southWestLocation;
    }

    public Location getNorthEstLocation() {
        return northEstLocation;
    }

    public void setNorthEstLocation(Location northEstLocation) {
        this.northEstLocation = northEstLocation;
    }
}
