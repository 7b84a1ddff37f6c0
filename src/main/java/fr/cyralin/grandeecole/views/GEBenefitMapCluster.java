/*
 * Wraps an ISLieu with a fixed map position so the Google Maps clustering utility can place it and
 * group it with nearby places. The renderer later reads the lieu back through getLieu() to draw a
 * custom pin. Title and snippet are both copied from the lieu's getTitre() once, at construction.
 */
package fr.cyralin.grandeecole.views;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import fr.cyralin.sdk.android.ISLieu;

import javax.annotation.Nonnull;

/**
 *
 * Categorie Benefit Map Cluster
 *
 *
 */

public class GEBenefitMapCluster implements ClusterItem {

    // Members

    private ISLieu lieu;
    /**
     * Built once from the constructor's latitude and longitude; setLieu never moves it.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;

    // Constructor

    public GEBenefitMapCluster(ISLieu lieu, double latitude, double longitude) {

        // The lieu must be non-null, because getTitre() is called on it just below.
        this.lieu = lieu;

        position = new LatLng(latitude,longitude);
        title = lieu.getTitre();
        snippet = lieu.getTitre();
    }

    // Getters & Setters

    public ISLieu getLieu() {
        return lieu;
    }
    /**
     * Only the stored lieu changes; position, title and snippet keep the values computed in the
     * constructor.
     */
    public void setLieu(ISLieu lieu) {
        this.lieu = lieu;
    }

    // ClusterItem implementation

    @Nonnull
    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

}
