/*
 * Stores a country as a Realm object, filled either with empty defaults or from a GECountryResult,
 * and sorts countries by name.
 */
package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GECountryResult;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Comparator;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GECountry extends RealmObject {

    // Realm keeps at most one stored country per id value.
    @PrimaryKey
    private int id;
    private String name;
    private String nationality;

    // CONSTRUCTOR

    public GECountry() {

        this.init();
    }

    public GECountry(GECountryResult countryResult) {

        this.init();
        this.setId(countryResult.getId());
        this.setName(countryResult.getName());
        this.setNationality(countryResult.getNationality());
    }

    private void init() {

        this.setId(0);
        this.setName("");
        this.setNationality("");
    }

    // GETTER / SETTER

    public int getId() {

        return id;
    }

    public void setId(int id) {

        this.id = id;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public String getNationality() {

        return nationality;
    }

    public void setNationality(String nationality) {

        this.nationality = nationality;
    }

    // COMPARATOR

    public static class GECountryComparator implements Comparator<GECountry> {

        public int compare(GECountry first, GECountry second) {

            // Uses String.compareTo, so the order is case-sensitive and follows UTF-16 code units:
            // "Zeta" sorts before "alpha". Both names must be non-null.
            return first.getName().compareTo(second.getName());
        }
    }
}
