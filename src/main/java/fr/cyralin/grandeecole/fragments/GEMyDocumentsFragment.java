/*
 * Lists the user's documents grouped by period and opens a chosen one as a PDF. construct runs
 * once per view creation, wires the back button and builds the list through reloadDatas from
 * GEDocumentsHelper's periods. A tap is routed through
 * GEMyDocumentsFragmentPermissionsDispatcher.openDocumentWithPermissionCheck rather than straight
 * to openDocument, and onRequestPermissionsResult hands permission results to the same dispatcher.
 * openDocument downloads the document content, saves it as a PDF file and offers it to a viewer
 * the user picks.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayLightTextView;
import fr.cyralin.grandeecole.helpers.GEDocumentsHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEDocument;
import fr.cyralin.grandeecole.models.GEDocumentPeriod;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentDetailResult;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GEListItemView;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import java.io.File;
import java.util.ArrayList;

public class GEMyDocumentsFragment extends Fragment {
	
	private Context context;
	private GEActivityInterface activityInterface;
	
	/**
	 * The fragment's own list, refilled from GEDocumentsHelper on each reloadDatas.
	 */
	private ArrayList<GEDocumentPeriod> documentPeriods = new ArrayList<>();
	
	private LinearLayout myDocumentsContentLayout;
	
	public void setActivityInterface(GEActivityInterface activityInterface) {
		this.activityInterface = activityInterface;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_documents, container, false);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		construct();
	}
	
	private void construct() {
		if (getView() == null) {
			return;
		}
		
		GENavigationBarView navigationBarView = getView().findViewById(R.id.myDocumentsNavigationBarView);
		this.myDocumentsContentLayout = getView().findViewById(R.id.myDocumentsContentLayout);
		
		navigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
			@Override
			public void back(GENavigationBarView sender) {
				backAction();
			}
		});
		
		// The list is built only here, not in onResume, so it shows the helper's periods as they
		// were when the view was created.
		reloadDatas();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((GEMainActivity) this.context).getWindow().setStatusBarColor(ContextCompat.getColor(this.context, R.color.custom_primary));
	}
	
	private void reloadDatas() {
		this.documentPeriods.clear();
		this.documentPeriods.addAll(GEDocumentsHelper.getDocumentPeriods());
		
		// One listener serves every row; it recovers the row's document from the view tag set
		// below, so rows need no listener of their own.
		View.OnClickListener documentClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GEDocument document = (GEDocument) v.getTag();
				// Goes through the dispatcher's permission-check entry point instead of calling
				// openDocument directly.
				GEMyDocumentsFragmentPermissionsDispatcher.openDocumentWithPermissionCheck(GEMyDocumentsFragment.this, document);
			}
		};
		
		// Old rows are removed first so that a rebuild does not append duplicates.
		this.myDocumentsContentLayout.removeAllViews();
		for (GEDocumentPeriod documentPeriod : this.documentPeriods) {
			// Periods with a null or empty document list get no header at all. Example: periods A
			// with two documents, B with none and C with one give A's header, two rows, C's header
			// and one row, five children in all.
			if (documentPeriod.getDocuments() == null || documentPeriod.getDocuments().size() <= 0) {
				continue;
			}
			
			GESFProDisplayLightTextView periodLabel = new GESFProDisplayLightTextView(this.context);
			LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Header spacing is 30 dp above and 10 dp below, converted to pixels for the screen
			// density; the 22 sp text size follows the user's font scale.
			textViewLayoutParams.setMargins(0, GEUtils.getValueFromDP(this.context, 30), 0, GEUtils.getValueFromDP(this.context, 10));
			periodLabel.setLayoutParams(textViewLayoutParams);
			periodLabel.setTextColor(ContextCompat.getColor(this.context, R.color.textSecondaryColor));
			periodLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			periodLabel.setText(documentPeriod.getName());
			this.myDocumentsContentLayout.addView(periodLabel);
			
			for (GEDocument document : documentPeriod.getDocuments()) {
				GEListItemView documentListItemView = new GEListItemView(this.context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				documentListItemView.setLayoutParams(layoutParams);
				// The tag carries the document to the shared click listener; without it the cast
				// there yields null and openDocument returns at once.
				documentListItemView.setTag(document);
				documentListItemView.setTitle(document.getTitle());
				documentListItemView.setOnClickListener(documentClickListener);
				this.myDocumentsContentLayout.addView(documentListItemView);
			}
		}
	}
	
	private void backAction() {
		if (this.activityInterface != null) {
			this.activityInterface.popFragment();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the request code and grant results to the same dispatcher used for the tap.
		GEMyDocumentsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
	
	public void openDocument(GEDocument document) {
		// A null document or one with an empty action returns before the loader is shown, so there
		// is nothing to hide.
		if (document == null || document.getAction().length() == 0) {
			return;
		}
		
		if (this.activityInterface != null) {
			this.activityInterface.showLoader(true);
		}
		
		GEWebServicesController webServicesController = new GEWebServicesController();
		webServicesController.setOnWebServicesControllerGetDocumentListener(new GEWebServicesController.OnWebServicesControllerGetDocumentListener() {
			@Override
			public void success(GEWebServicesController sender, GEDocumentDetailResult responseContent) {
				
				// The loader is hidden first in both callbacks, so it clears whether or not a file
				// is then opened.
				if (activityInterface != null) {
					activityInterface.showLoader(false);
				}
				
				// A missing or empty content body is dropped without any message to the user.
				if (responseContent != null && responseContent.getContent().length() > 0) {
					
					// The content is written through saveDocumentPDF, and the file to open is then
					// taken from getDocumentPDF.
					GEUtils.saveDocumentPDF(context, responseContent.getContent());
					File documentFile = GEUtils.getDocumentPDF(context);
					
					// The authority string must match a FileProvider declared for the app, or
					// getUriForFile throws IllegalArgumentException.
					Uri documentUri = FileProvider.getUriForFile(context, "fr.cyralin.grandeecole.provider", documentFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(documentUri, "application/pdf");
					// The read grant lets the chosen viewer open the content URI; NO_HISTORY keeps
					// the viewer's activity out of the back stack once the user leaves it.
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
					
					// The chooser, titled with mes_documents, asks the user each time; if no
					// activity can be started the error is only logged.
					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.mes_documents));
					try { startActivity(chooserIntent); }
					catch (Exception e) {
						Log.d("GEMyDocumentsFragment", "Error opening pdf : " + e.getMessage());
					}
				}
			}
			
			@Override
			public void error(GEWebServicesController sender) {
				if (activityInterface != null) {
					activityInterface.showLoader(false);
				}
			}
		});
		// The request sends the document's action and id; the result comes back through the
		// listener set above.
		webServicesController.getDocument(document.getAction(), document.getId());
		
	}
}
