/*
 * Lists benefits from the Isic singleton in a paging list and, on demand, shows their places as
 * clustered markers on a Google map. The list and its adapter share one reductions list, which is
 * only ever cleared and refilled in place, and page tracks which page of results the next fetch
 * asks for. The search bar feeds the same query string to both views: a search reloads the list
 * or, while the map is showing, forces a marker reload. The map is requested only after the map
 * button passes a permission check, and initMap wires camera, cluster and location handling once
 * the map arrives.
 */
package fr.cyralin.grandeecole.fragments.benefits;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.paging.listview.PagingListView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.adapters.benefits.ISIBenefitAdapter;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.views.GEBenefitMapCluster;
import fr.cyralin.grandeecole.views.GEBenefitMapClusterRenderer;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.views.GESearchBarView;
import fr.cyralin.sdk.android.ISLieu;
import fr.cyralin.sdk.android.ISReduction;
import fr.cyralin.sdk.android.ISRegion;
import fr.cyralin.sdk.android.Isic;

import java.util.ArrayList;
import java.util.List;

public class ISIBenefitsFragment extends Fragment {

    // Attributes
    private Context context;
    private GoogleMap benefitsGoogleMap;
    private SupportMapFragment benefitsMapFragment;
    private ClusterManager<GEBenefitMapCluster> benefitsMapClusterManager;

    /**
     * Zoom used when centring on the user's last known location; the fixed starting view uses 12.
     */
    private final float DEFAULT_ZOOM = 13;

    /**
     * Final and shared with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<ISReduction> reductions = new ArrayList<>();

    /**
     * Zero-based index of the last page fetched: reloadDatas resets it to 0, and loadNextPage
     * increments it before each fetch.
     */
    private int page = 0;

    private GENavigationBarView benefitsNavigationBarView;
    private GESearchBarView benefitsSearchBarView;
    private PagingListView benefitsListView;
    private ISIBenefitAdapter benefitAdapter;
    private LinearLayout benefitsMapLayout;

    /**
     * Time in milliseconds of the last marker refresh; 0 means none yet and never throttles.
     */
    private long clusterRefreshLastUpdate = 0;

    private GEActivityInterface activityInterface;

    // Methods

    // Setters

    public void setActivityInterface(GEActivityInterface activityInterface)
    {
        this.activityInterface = activityInterface;
    }

    // Override

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {

        if (this.activityInterface != null)
            this.activityInterface.initLanguage();

        return layoutInflater.inflate(R.layout.fragment_benefits,viewGroup,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        this.construct();
    }

    private void construct() {

        if (this.getView() == null)
            return;

        this.benefitsNavigationBarView = this.getView().findViewById(R.id.benefitsNavigationBarView);
        this.benefitsSearchBarView = this.getView().findViewById(R.id.benefitsSearchBarView);
        this.benefitsListView = this.getView().findViewById(R.id.benefitsListView);
        this.benefitsMapLayout = this.getView().findViewById(R.id.benefitsMapLayout);

        this.benefitsNavigationBarView.setOnNavigationBarViewSearchListener(view -> this.searchAction());
        // The map button goes through the permissions dispatcher, which calls mapAction;
        // permission results come back through onRequestPermissionsResult.
        this.benefitsNavigationBarView.setOnNavigationBarViewMapListener(view -> ISIBenefitsFragmentPermissionsDispatcher.mapActionWithPermissionCheck(this));
        this.benefitsNavigationBarView.setOnNavigationBarViewListListener(view -> this.listAction());

        this.benefitsSearchBarView.setOnSearchBarViewListener(new GESearchBarView.OnSearchBarViewListener() {

            @Override
            public void search(GESearchBarView searchBarView, String data) {

                // When the map is visible, markers are reloaded for the area on screen with the
                // query, forced past the one-second throttle; otherwise the list restarts at page
                // 0.
                if (benefitsMapLayout.getVisibility() == View.VISIBLE)
                    reloadMapMarkers(true);
                else
                    reloadDatas();
            }

            @Override
            public void close(GESearchBarView searchBarView) {

                closeSearchBarAction();
            }
        });

        // Set to true before the first load; reloadDatas then sets the value from the first page.
        this.benefitsListView.setHasMoreItems(true);
        this.benefitsListView.setPagingableListener(() -> {

            // Counts what the new page added: with a page size of 20 and 40 items loaded, reaching
            // 60 keeps paging on, while reaching 52 adds only 12 and stops it.
            int loaded = this.reductions.size();

            this.loadNextPage();

            // Only a full page lets more follow, as in reloadDatas.
            benefitsListView.onFinishLoading(this.reductions.size() - loaded >= Isic.getInstance().getReductionsPageSize(), null);
        });
        this.benefitsListView.setOnItemClickListener((parent,view,position,id) -> {

            // Positions outside the reductions list are ignored, so a click never indexes past its
            // end.
            if (this.activityInterface != null && position < this.reductions.size()) {

                this.activityInterface.hideKeyboard();
                this.activityInterface.showBenefitDetailsFragment(this.reductions.get(position));
            }
        });

        // The adapter reads the same list instance that reloadDatas and loadNextPage fill.
        this.benefitAdapter = new ISIBenefitAdapter(this.context,this.reductions);

        this.benefitsListView.setAdapter(this.benefitAdapter);

        // Kept for mapAction, which asks it for the map only the first time the map is shown.
        this.benefitsMapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.benefitsMapFragment);

        this.reloadDatas();

        // An empty first page turns paging off, so the listener fetches no further pages.
        if (this.reductions.size() == 0)
            this.benefitsListView.setHasMoreItems(false);
    }

    @Override
    public void onResume() {super.onResume();}

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Looks up the map fragment by id and, when it is found and resumed, commits its removal
        // through the host activity's manager; the cast requires a GEMainActivity host.
        if (this.getFragmentManager() != null) {

            Fragment fragment = this.getFragmentManager().findFragmentById(R.id.benefitsMapFragment);

            if (fragment != null && fragment.isResumed()) {

                FragmentTransaction fragmentTransaction = ((GEMainActivity)this.context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        }
    }

    private void initMap(GoogleMap googleMap) {

        // A null map leaves every map field unset, so reloadMapMarkers keeps returning early.
        if (googleMap == null)
            return;

        this.benefitsGoogleMap = googleMap;

        this.benefitsGoogleMap.getUiSettings().setCompassEnabled(false);
        this.benefitsGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        this.benefitsGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        this.benefitsGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        this.benefitsGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.benefitsGoogleMap.getUiSettings().setTiltGesturesEnabled(false);
        this.benefitsGoogleMap.getUiSettings().setScrollGesturesEnabled(true);

        // Every camera movement asks for a marker reload; the throttle in reloadMapMarkers lets a
        // non-forced reload through at most once per second.
        this.benefitsGoogleMap.setOnCameraMoveListener(() -> ISIBenefitsFragment.this.reloadMapMarkers(false));

        this.benefitsMapClusterManager = new ClusterManager<> (this.context, this.benefitsGoogleMap);

        // Idle and marker-click events go straight to the cluster manager, so it can recluster and
        // dispatch to the click listeners set below.
        this.benefitsGoogleMap.setOnCameraIdleListener(this.benefitsMapClusterManager);
        this.benefitsGoogleMap.setOnMarkerClickListener(this.benefitsMapClusterManager);

        this.benefitsMapClusterManager.setOnClusterClickListener(cluster -> {

            // Zooms one whole level into the cluster: from zoom 12.6 the target is floor(13.6),
            // which is 13.
            this.benefitsGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(ISIBenefitsFragment.this.benefitsGoogleMap.getCameraPosition().zoom + 1)));

            return true;
        });

        this.benefitsMapClusterManager.setOnClusterItemClickListener(cluster -> {

            if (ISIBenefitsFragment.this.activityInterface != null) {

                // The reduction is looked up by the place's reduction id; with a null result or no
                // activity interface nothing opens, and returning true consumes the click either
                // way.
                ISReduction reduction = Isic.getInstance().getReduction(ISIBenefitsFragment.this.context, cluster.getLieu().getIdReduction());

                if (reduction != null) {

                    ISIBenefitsFragment.this.activityInterface.hideKeyboard();
                    ISIBenefitsFragment.this.activityInterface.showBenefitDetailsFragment(reduction);
                }
            }

            return true;
        });

        // Renderer

        GEBenefitMapClusterRenderer clusterRenderer = new GEBenefitMapClusterRenderer(this.context, this.benefitsGoogleMap, this.benefitsMapClusterManager);

        this.benefitsMapClusterManager.setRenderer(clusterRenderer);

        // Fixed starting view at zoom 12, which stays unless a last known location arrives.
        this.benefitsGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.856708,2.347259),12));

        // The my-location layer and the last-location lookup are used only with fine location
        // granted; a null location or a failure leaves the starting view as it is.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            this.benefitsGoogleMap.setMyLocationEnabled(true);

            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {

                if (location != null) {

                    // Centres on the user at DEFAULT_ZOOM and forces a marker reload for the new
                    // area.
                    ISIBenefitsFragment.this.benefitsGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),DEFAULT_ZOOM));
                    ISIBenefitsFragment.this.reloadMapMarkers(true);
                }
            }).addOnFailureListener(e -> {});
        }
    }

    /**
     * Restarts at page 0 with the current query; hasMoreItems is true only when the first page is
     * non-empty and holds at least a full page, so with a page size of 20, 20 items allow paging
     * and 12 do not.
     */
    private void reloadDatas() {

        this.page = 0;

        this.reductions.clear();

        List<ISReduction> pageReductions = Isic.getInstance().getReductions(this.context,this.page, this.benefitsSearchBarView.getSearchString());

        if (pageReductions != null)
            this.reductions.addAll(pageReductions);

        this.benefitAdapter.notifyDataSetChanged();

        this.benefitsListView.setHasMoreItems((this.reductions.size() > 0 && this.reductions.size() >= Isic.getInstance().getReductionsPageSize()));
    }

    private void reloadMapMarkers(boolean force) {

        // The map comes asynchronously; until then there are no markers to reload.
        if (this.benefitsGoogleMap == null || this.benefitsMapClusterManager == null) {

            return;
        }

        // Non-forced calls within 1000 ms of the last refresh are dropped: after a refresh at 5000
        // ms, a move at 5400 is skipped and one at 6100 refreshes.
        if (!force && this.clusterRefreshLastUpdate != 0 && this.clusterRefreshLastUpdate > (System.currentTimeMillis() - 1000)) {

            return;
        }

        this.clusterRefreshLastUpdate = System.currentTimeMillis();

        // Markers are rebuilt from scratch for the area now on screen, so places that scroll out
        // of view are removed.
        this.benefitsMapClusterManager.clearItems();

        Location southWestLocation = new Location("SOUTH_WEST");
        southWestLocation.setLatitude(this.benefitsGoogleMap.getProjection().getVisibleRegion().latLngBounds.southwest.latitude);
        southWestLocation.setLongitude(this.benefitsGoogleMap.getProjection().getVisibleRegion().latLngBounds.southwest.longitude);

        Location northEstLocation = new Location("NORTH_EST");
        northEstLocation.setLatitude(this.benefitsGoogleMap.getProjection().getVisibleRegion().latLngBounds.northeast.latitude);
        northEstLocation.setLongitude(this.benefitsGoogleMap.getProjection().getVisibleRegion().latLngBounds.northeast.longitude);

        // The visible region's south-west and north-east corners bound the place query, which is
        // filtered by the same search string as the list.
        ISRegion region = new ISRegion();
        region.setSouthWestLocation(southWestLocation);
        region.setNorthEstLocation(northEstLocation);

        List<ISLieu> lieux = Isic.getInstance().getLieux(this.context, region, this.benefitsSearchBarView.getSearchString());

        if (lieux != null) {

            for (ISLieu lieu : lieux) {

                GEBenefitMapCluster markerClusterItem = new GEBenefitMapCluster(lieu, lieu.getLatitude(), lieu.getLongitude());

                this.benefitsMapClusterManager.addItem(markerClusterItem);
            }
        }

        // Reclusters and redraws the markers after the items change.
        this.benefitsMapClusterManager.cluster();
    }

    private void loadNextPage() {

        // Incremented before the fetch, so after reloadDatas loads page 0 the first call asks for
        // page 1; results are appended to the earlier pages.
        this.page ++;

        List<ISReduction> pageReductions = Isic.getInstance().getReductions(this.context, this.page, this.benefitsSearchBarView.getSearchString());

        if (pageReductions != null)
            this.reductions.addAll(pageReductions);

        this.benefitAdapter.notifyDataSetChanged();
    }

    // Actions

    private void searchAction() {

        this.benefitsNavigationBarView.setVisibility(View.GONE);
        this.benefitsSearchBarView.setVisibility(View.VISIBLE);

        this.benefitsSearchBarView.getSearchBarEditText().requestFocus();

        if (this.activityInterface != null)
            this.activityInterface.showKeyboard();
    }

    /**
     * Public because the permissions dispatcher calls it; the map is requested only while
     * benefitsGoogleMap is null, so later toggles reuse the same map.
     */
    public void mapAction() {

        this.benefitsNavigationBarView.showListButton(true);
        this.benefitsNavigationBarView.showMapButton(false);
        this.benefitsListView.setVisibility(View.GONE);
        this.benefitsMapLayout.setVisibility(View.VISIBLE);

        // Map
        if (this.benefitsMapFragment != null && this.benefitsGoogleMap == null)
            this.benefitsMapFragment.getMapAsync(ISIBenefitsFragment.this::initMap);
    }

    private void listAction() {

        this.benefitsNavigationBarView.showListButton(false);
        this.benefitsNavigationBarView.showMapButton(true);
        this.benefitsListView.setVisibility(View.VISIBLE);
        this.benefitsMapLayout.setVisibility(View.GONE);
    }

    private void closeSearchBarAction() {

        if (this.activityInterface != null)
            this.activityInterface.hideKeyboard();

        this.benefitsNavigationBarView.setVisibility(View.VISIBLE);
        this.benefitsSearchBarView.setVisibility(View.GONE);
    }

    /**
     * Passes the results on to the permissions dispatcher, so the request started from the map
     * button can finish.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ISIBenefitsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
