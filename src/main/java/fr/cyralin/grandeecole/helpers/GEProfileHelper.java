/*
 * Keeps a single user profile in the default Realm. setProfile replaces whatever is stored, and
 * getProfile returns the first stored profile or null. Each update method loads that profile and,
 * inside a write transaction, copies some fields into it from a server result. An update does
 * nothing when its result is null or no profile is stored, so setProfile has to run before any of
 * them takes effect.
 */
package fr.cyralin.grandeecole.helpers;

import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.retrofit.GEInscriptionResult;
import fr.cyralin.grandeecole.models.retrofit.GEPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEPermissionsProfileResult;
import fr.cyralin.grandeecole.utils.GEJSONUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONObject;

public class GEProfileHelper
{

	/**
	 * removeProfile runs first so that an earlier profile with another primary key does not stay
	 * next to the new one; getProfile would only ever see the first row.
	 */
	public static void setProfile(GEProfile profile)
	{
		removeProfile();

		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		realm.copyToRealmOrUpdate(profile);
		realm.commitTransaction();
	}

	/**
	 * The profile returned is a managed Realm object, so its fields can only be changed inside a
	 * write transaction. That is why each update method begins one before calling setters.
	 */
	public static GEProfile getProfile()
	{
		RealmResults<GEProfile> results = Realm.getDefaultInstance().where(GEProfile.class).findAll();
		if (results != null && results.size() > 0)
		{
			return results.first();
		}
		return null;
	}

	/**
	 * Copies four values from nested parts of the result: the school email address, and the names
	 * of study plan, program and entry.
	 */
	public static void updateInscription(GEInscriptionResult inscriptionResult)
	{
		if (inscriptionResult == null)
		{
			return;
		}

		GEProfile profile = getProfile();
		if (profile != null)
		{
			Realm realm = Realm.getDefaultInstance();
			realm.beginTransaction();

			profile.setSchoolEmail(inscriptionResult.getMailEcole().getAddress());
			profile.setStudyPlan(inscriptionResult.getRegimeInscription().getName());
			profile.setProgram(inscriptionResult.getProgramme().getName());
			profile.setEntry(inscriptionResult.getRecrutement().getName());
			realm.commitTransaction();
		}
	}

	/**
	 * All nine permission flags are copied as they are, so each call overwrites every flag,
	 * including with false.
	 */
	public static void updatePermissions(GEPermissionsProfileResult permissionsProfileResult)
	{
		if (permissionsProfileResult == null)
		{
			return;
		}

		GEProfile profile = getProfile();
		if (profile != null)
		{
			Realm realm = Realm.getDefaultInstance();
			realm.beginTransaction();

			profile.setScolarite(permissionsProfileResult.isScolarite());
			profile.setContact1(permissionsProfileResult.isContact1());
			profile.setContact2(permissionsProfileResult.isContact2());
			profile.setPhoto(permissionsProfileResult.isPhoto());
			profile.setNaissance(permissionsProfileResult.isNaissance());
			profile.setDimanchePlanning(permissionsProfileResult.isDimanchePlanning());
			profile.setCoordonnees(permissionsProfileResult.isCoordonnees());
			profile.setSansAssociationDiplome(permissionsProfileResult.isSansAssociationDiplome());
			profile.setAutorisation(permissionsProfileResult.isAutorisation());

			realm.commitTransaction();
		}
	}

	/**
	 * Sets the level and the period, which is taken from the label of the registration state.
	 */
	public static void updatePeriode(GEPeriodeResult periodeResult)
	{
		if (periodeResult == null)
		{
			return;
		}

		GEProfile profile = getProfile();
		if (profile != null)
		{
			Realm realm = Realm.getDefaultInstance();
			realm.beginTransaction();

			profile.setLevel(periodeResult.getLevel());
			profile.setPeriod(periodeResult.getEtatInscription().getLabel());

			realm.commitTransaction();
		}
	}

	/**
	 * Writes a field only when its value from the JSON is not empty, so an empty value keeps what
	 * is already stored. Example: a result with a city but an empty telephone updates the city and
	 * leaves the telephone unchanged.
	 */
	public static void updateParameters(JSONObject parametersResult)
	{
		if (parametersResult == null)
		{
			return;
		}

		GEProfile profile = getProfile();
		if (profile != null)
		{
			Realm realm = Realm.getDefaultInstance();
			realm.beginTransaction();

			String adresse = GEJSONUtils.getStringValue(parametersResult, "adresse");
			if (adresse.length() > 0)
			{
				profile.setAddress1(adresse);
			}

			String complementAdresse = GEJSONUtils.getStringValue(parametersResult, "complement_adresse");
			if (complementAdresse.length() > 0)
			{
				profile.setAddress2(complementAdresse);
			}

			String codePostal = GEJSONUtils.getStringValue(parametersResult, "code_postal");
			if (codePostal.length() > 0)
			{
				profile.setAddressPostalCode(codePostal);
			}

			String ville = GEJSONUtils.getStringValue(parametersResult, "ville");
			if (ville.length() > 0)
			{
				profile.setAddressCity(ville);
			}

			// The country id is written only when above zero, so zero or a negative id keeps the
			// stored one.
			int idPays = GEJSONUtils.getIntValue(parametersResult, "id_pays");
			if (idPays > 0)
			{
				profile.setAddressIdCountry(idPays);
			}

			String pays = GEJSONUtils.getStringValue(parametersResult, "pays");
			if (pays.length() > 0)
			{
				profile.setAddressCountry(pays);
			}

			String telephone = GEJSONUtils.getStringValue(parametersResult, "telephone");
			if (telephone.length() > 0)
			{
				profile.setTelephone(telephone);
			}

			String mobile = GEJSONUtils.getStringValue(parametersResult, "mobile");
			if (mobile.length() > 0)
			{
				profile.setMobile(mobile);
			}

			realm.commitTransaction();
		}
	}

	/**
	 * Deletes only the profile that getProfile returns, the first stored one, and does nothing
	 * when none is stored.
	 */
	public static void removeProfile()
	{
		GEProfile profile = getProfile();
		if (profile != null)
		{
			Realm realm = Realm.getDefaultInstance();
			realm.beginTransaction();
			profile.deleteFromRealm();
			realm.commitTransaction();
		}
	}
}
