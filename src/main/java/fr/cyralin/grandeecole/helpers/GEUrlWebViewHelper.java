/*
 * Keeps web view URL records in the default Realm and looks up two of them by identifier text.
 * Writing upserts the whole list in one transaction. Each lookup scans every stored record and
 * returns the first whose identifier matches exactly, or null when none matches. Removal deletes
 * all records.
 */
package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GEUrlWebView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class GEUrlWebViewHelper
{
	public static void addOrUpdateUrlWebViews(ArrayList<GEUrlWebView> infos)
	{
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		for (GEUrlWebView urlWebView : infos)
		{
			realm.copyToRealmOrUpdate(urlWebView);
		}
		realm.commitTransaction();
	}

	public static GEUrlWebView getUrlWebViewRenew()
	{
		RealmResults<GEUrlWebView> results = Realm.getDefaultInstance().where(GEUrlWebView.class).findAll();
		for (GEUrlWebView urlWebView : results)
		{
			// contentEquals compares the whole character sequence, case included, so a record
			// whose identifier differs only in case is not returned. If two records share the
			// identifier, the first one in query order wins.
			if (urlWebView.getIdentifiant().contentEquals("Renouvellement_Carte_ISIC"))
			{
				return urlWebView;
			}
		}
		return null;
	}

	public static GEUrlWebView getUrlWebViewCGU()
	{
		RealmResults<GEUrlWebView> results = Realm.getDefaultInstance().where(GEUrlWebView.class).findAll();
		for (GEUrlWebView urlWebView : results)
		{
			// Same exact, case-sensitive match as the renewal lookup, here on the terms-of-use
			// identifier; null when no record has it.
			if (urlWebView.getIdentifiant().contentEquals("CGU"))
			{
				return urlWebView;
			}
		}
		return null;
	}

	public static void removeWebViews()
	{
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		realm.delete(GEUrlWebView.class);
		realm.commitTransaction();
	}
}
