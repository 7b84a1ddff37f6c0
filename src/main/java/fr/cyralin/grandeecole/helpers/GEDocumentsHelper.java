/*
 * Keeps document periods in the default Realm and reads them back. Writing upserts the whole list
 * in one transaction, so a failure partway through stores none of it. Reading copies every stored
 * period into an ArrayList and leaves them in query order, with no sorting. Removal deletes all
 * periods at once.
 */
package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GEDocumentPeriod;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class GEDocumentsHelper
{
	public static void addOrUpdateDocumentPeriods(ArrayList<GEDocumentPeriod> documentsPeriods)
	{
		Realm realm = Realm.getDefaultInstance();
		try
		{
			realm.beginTransaction();
			for (GEDocumentPeriod documentPeriod : documentsPeriods)
			{
				realm.copyToRealmOrUpdate(documentPeriod);
			}
			realm.commitTransaction();
		}
		finally
		{
			// A copy that throws would leave the transaction open: it is cancelled, so nothing
			// half written stays and later writes can begin.
			if (realm.isInTransaction())
			{
				realm.cancelTransaction();
			}
			realm.close();
		}
	}

	public static ArrayList<GEDocumentPeriod> getDocumentPeriods()
	{
		RealmResults<GEDocumentPeriod> results = Realm.getDefaultInstance().where(GEDocumentPeriod.class).findAll();
		ArrayList<GEDocumentPeriod> returnValue = new ArrayList<GEDocumentPeriod>();
		// The copy is a plain list that callers can reorder or change without touching the stored
		// objects' query.
		returnValue.addAll(results);
		return returnValue;
	}

	public static void removeDocumentPeriods()
	{
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		realm.delete(GEDocumentPeriod.class);
		realm.commitTransaction();
		realm.close();
	}
}
