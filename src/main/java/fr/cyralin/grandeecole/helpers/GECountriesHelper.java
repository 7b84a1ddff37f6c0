/*
 * Keeps country records in the default Realm and reads them back in sorted order. Writing upserts
 * the whole list in one transaction. Reading copies every stored country into a plain ArrayList
 * and sorts it with the model's own comparator. Removal deletes every stored country at once.
 */
package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GECountry;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

public class GECountriesHelper
{
	/**
	 * All countries are written in one transaction, so the list is committed together or, when a
	 * copy throws, not at all.
	 */
	public static void addOrUpdateCountries(ArrayList<GECountry> countries)
	{
		Realm realm = Realm.getDefaultInstance();
		try
		{
			realm.beginTransaction();
			for (GECountry country : countries)
			{
				realm.copyToRealmOrUpdate(country);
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

	public static ArrayList<GECountry> getCountries()
	{
		RealmResults<GECountry> results = Realm.getDefaultInstance().where(GECountry.class).findAll();
		ArrayList<GECountry> returnValue = new ArrayList<GECountry>();
		returnValue.addAll(results);
		// The sort runs on the copied list, not on the live query results; the order is whatever
		// GECountryComparator defines.
		Collections.sort(returnValue, new GECountry.GECountryComparator());
		return returnValue;
	}

	public static void removeCountries()
	{
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		realm.delete(GECountry.class);
		realm.commitTransaction();
		realm.close();
	}
}
