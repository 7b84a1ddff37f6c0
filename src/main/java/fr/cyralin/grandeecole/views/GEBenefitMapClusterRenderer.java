/*
 * Draws map markers by turning custom Android views into bitmaps. A group of places gets a
 * GEBenefitMapPinCluster labelled with its item count. A single place gets a GEBenefitMapPin built
 * from its lieu. Both paths build the view in code, rasterize it through loadBitmapFromView, and
 * hand the bitmap to the MarkerOptions icon before the marker is added.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import javax.annotation.Nonnull;

/**
 *
 * Categorie Benefit Map Cluster Renderer
 *
 *
 */
public class GEBenefitMapClusterRenderer extends DefaultClusterRenderer<GEBenefitMapCluster> {

    // Members

    private final Context context;

    // Constructor

    public GEBenefitMapClusterRenderer(Context context, GoogleMap googleMap, ClusterManager<GEBenefitMapCluster> clusterManager) {
        super(context, googleMap, clusterManager);

        this.context = context;
    }

    // DefaultClusterRenderer overriding

    @Override
    protected void onBeforeClusterRendered(@Nonnull Cluster<GEBenefitMapCluster> cluster, @Nonnull MarkerOptions markerOptions) {

        // cluster.getSize() is the number of grouped items, so a cluster of 12 places shows "12".
        GEBenefitMapPinCluster mapPinCluster = new GEBenefitMapPinCluster(context, cluster.getSize());
        mapPinCluster.setDrawingCacheEnabled(true);
        mapPinCluster.buildDrawingCache();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(loadBitmapFromView(mapPinCluster)));
    }

    @Override
    protected void onBeforeClusterItemRendered(@Nonnull GEBenefitMapCluster mapPin, @Nonnull MarkerOptions markerOptions) {

        // The item's lieu decides the pin colour and picture inside GEBenefitMapPin's construct().
        GEBenefitMapPin mapPinItem = new GEBenefitMapPin(context, mapPin.getLieu());
        mapPinItem.setDrawingCacheEnabled(true);
        mapPinItem.buildDrawingCache();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(loadBitmapFromView(mapPinItem)));
    }

    // Tools

    private Bitmap loadBitmapFromView(View v) {

        Bitmap returnedBitmap = null;

        // A view that was just built and never measured has a height of 0, so this branch runs; a
        // view that already has a measured height returns null.
        if (v.getMeasuredHeight() <= 0) {
            // Gives the detached view wrap-content layout params before it is measured.
            v.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // UNSPECIFIED specs let the view take its content's natural size, which then sets the
            // bitmap's width and height.
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // ARGB_8888 keeps an alpha channel, so the transparent areas around the pin stay
            // transparent on the map.
            Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // Layout must run before draw so children get their positions and sizes; without it
            // they would draw at zero size.
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
            returnedBitmap = b;
        }

        return returnedBitmap;
    }
}
