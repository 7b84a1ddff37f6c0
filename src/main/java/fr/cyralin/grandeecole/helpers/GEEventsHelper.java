/*
 * Keeps event records in the default Realm and reads them back sorted. Writing upserts the whole
 * list in one transaction. Reading copies all stored events into an ArrayList and orders them with
 * the model's comparator. Removal deletes every event.
 */
package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GEEvent;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

public class GEEventsHelper
{
	public static void addOrUpdateEvents(ArrayList<GEEvent> events)
	{
		Realm realm = Realm.getDefaultInstance();
		try
		{
			realm.beginTransaction();
			// copyToRealmOrUpdate matches rows by primary key, so an event already stored is
			// overwritten rather than added a second time.
			for (GEEvent event : events)
			{
				realm.copyToRealmOrUpdate(event);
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

	public static ArrayList<GEEvent> getEvents()
	{
		RealmResults<GEEvent> results = Realm.getDefaultInstance().where(GEEvent.class).findAll();
		ArrayList<GEEvent> returnValue = new ArrayList<GEEvent>();
		returnValue.addAll(results);
		// Sorting the copy gives callers a stable order that the query itself does not set.
		Collections.sort(returnValue, new GEEvent.GEEventComparator());
		return returnValue;
	}

	public static void removeEvents()
	{
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		realm.delete(GEEvent.class);
		realm.commitTransaction();
		realm.close();
	}
}
