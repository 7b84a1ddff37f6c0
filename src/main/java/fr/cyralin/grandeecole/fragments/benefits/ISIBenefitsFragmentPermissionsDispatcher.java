/*
 * Asks for location permission before running the fragment's mapAction. If both coarse and fine
 * location are already granted, mapAction runs at once. Otherwise the fragment requests them, and
 * the result, passed back through onRequestPermissionsResult, runs mapAction only when
 * verifyPermissions accepts the grant results.
 */
package fr.cyralin.grandeecole.fragments.benefits;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class ISIBenefitsFragmentPermissionsDispatcher {

    private static final String[] PERMISSION_MAPACTION = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};
    /**
     * Tags the location request so the result handler can tell it apart from other permission
     * requests.
     */
    private static final int REQUEST_MAPACTION = 2;

    private ISIBenefitsFragmentPermissionsDispatcher() {
    }

    static void mapActionWithPermissionCheck(ISIBenefitsFragment target) {
        FragmentActivity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_MAPACTION)) {
            target.mapAction();
        } else {
            // The request goes through the fragment rather than the activity, so the grant result
            // comes back to that fragment.
            target.requestPermissions(PERMISSION_MAPACTION,REQUEST_MAPACTION);
        }
    }

    static void onRequestPermissionsResult(ISIBenefitsFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MAPACTION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.mapAction();
                }
                break;
            // Results for any other request code are ignored here.
            default:
                break;
        }
    }
}
