/*
 * Guards GEProfileFragment.profileImageAction() behind camera and storage permissions: the check
 * method runs it at once when all three are held and otherwise requests them under request code 1.
 * The result method runs it only when that code returns with every permission granted; a denial or
 * any other code does nothing.
 */
package fr.cyralin.grandeecole.fragments;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class GEProfileFragmentPermissionsDispatcher {
  private static final int REQUEST_PROFILEIMAGEACTION = 1;

  private static final String[] PERMISSION_PROFILEIMAGEACTION = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private GEProfileFragmentPermissionsDispatcher() {
  }

  static void profileImageActionWithPermissionCheck(GEProfileFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_PROFILEIMAGEACTION)) {
      target.profileImageAction();
    } else {
      target.requestPermissions(PERMISSION_PROFILEIMAGEACTION, REQUEST_PROFILEIMAGEACTION);
    }
  }

  static void onRequestPermissionsResult(GEProfileFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PROFILEIMAGEACTION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.profileImageAction();
      }
      break;
      default:
      break;
    }
  }
}
