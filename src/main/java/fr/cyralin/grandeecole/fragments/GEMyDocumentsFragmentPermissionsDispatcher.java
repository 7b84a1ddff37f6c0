/*
 * Puts opening a document behind the storage read and write permissions.
 * openDocumentWithPermissionCheck opens the document at once if the permissions are already held.
 * Otherwise it stores a pending request that holds the fragment weakly along with the document,
 * then asks the fragment to request the permissions under code 0. The fragment's permission-result
 * callback must forward to onRequestPermissionsResult. That method opens the pending document only
 * when the grant results verify, and it clears the pending slot either way.
 */
package fr.cyralin.grandeecole.fragments;

import androidx.fragment.app.FragmentActivity;

import fr.cyralin.grandeecole.models.GEDocument;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class GEMyDocumentsFragmentPermissionsDispatcher {
  /**
   * Checked and requested together as one group, both in the direct check and in each request.
   */
  private static final String[] PERMISSION_OPENDOCUMENT = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * The result callback acts only on this code and ignores every other code.
   */
  private static final int REQUEST_OPENDOCUMENT = 0;

  private GEMyDocumentsFragmentPermissionsDispatcher() {
  }

  static void openDocumentWithPermissionCheck(GEMyDocumentsFragment target,
      GEDocument document) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_OPENDOCUMENT)) {
      target.openDocument(document);
    } else {
      // Stored before the request so the result callback can find the document. It overwrites any
      // earlier pending request.
      PENDING_OPENDOCUMENT = new GEMyDocumentsFragmentOpenDocumentPermissionRequest(target, document);
      target.requestPermissions(PERMISSION_OPENDOCUMENT, REQUEST_OPENDOCUMENT);
    }
  }

  static void onRequestPermissionsResult(GEMyDocumentsFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENDOCUMENT:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_OPENDOCUMENT != null) {
          PENDING_OPENDOCUMENT.grant();
        }
      }
      // Cleared whether the result was granted or denied, so a repeated result does nothing until
      // a new request is stored.
      PENDING_OPENDOCUMENT = null;
        break;
      default:
        break;
    }
  }

  /**
   * Static, so it is shared by all fragment instances and holds at most one pending request.
   */
  private static GrantableRequest PENDING_OPENDOCUMENT;

  private static final class GEMyDocumentsFragmentOpenDocumentPermissionRequest implements GrantableRequest {
    /**
     * Weak, so a pending request does not keep a discarded fragment alive. Once the fragment is
     * collected, grant and proceed return without acting.
     */
    private final WeakReference<GEMyDocumentsFragment> weakTarget;

    private final GEDocument document;

    private GEMyDocumentsFragmentOpenDocumentPermissionRequest(GEMyDocumentsFragment target,
        GEDocument document) {
      this.weakTarget = new WeakReference<GEMyDocumentsFragment>(target);
      this.document = document;
    }

    @Override
    public void grant() {
      GEMyDocumentsFragment target = weakTarget.get();
      if (target == null) return;
      target.openDocument(document);
    }

    @Override
    public void cancel() {
      
    }

    @Override
    public void proceed() {
      GEMyDocumentsFragment target = weakTarget.get();
      if (target == null) return;
      // Asks again with the same code, so the result is routed back through
      // onRequestPermissionsResult.
      target.requestPermissions(PERMISSION_OPENDOCUMENT, REQUEST_OPENDOCUMENT);
    }
  }
}
