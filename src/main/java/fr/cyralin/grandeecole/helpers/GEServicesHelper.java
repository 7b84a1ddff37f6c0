/*
 * Keeps service records in the default Realm. The whole list is upserted in one transaction. Reads
 * copy all stored services into an ArrayList with no sorting. Removal deletes every service at
 * once.
 */
package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GEService;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class GEServicesHelper
{
	public static void addOrUpdateServices(ArrayList<GEService> services)
	{
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		for (GEService service : services)
		{
			// Rows are matched by primary key, so a service already stored is overwritten, not
			// duplicated.
			realm.copyToRealmOrUpdate(service);
		}
		realm.commitTransaction();
	}

	public static ArrayList<GEService> getServices()
	{
		RealmResults<GEService> results = Realm.getDefaultInstance().where(GEService.class).findAll();
		ArrayList<GEService> returnValue = new ArrayList<GEService>();
		returnValue.addAll(results);
		return returnValue;
	}

	public static void removeServices()
	{
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		realm.delete(GEService.class);
		realm.commitTransaction();
	}
}
