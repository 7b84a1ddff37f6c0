/*
 * Stores a service link as a Realm object keyed by its URL, built empty or from a GEServiceResult,
 * and sorts services by description.
 */
package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GEServiceResult;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Comparator;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GEService extends RealmObject {

    // With the URL as primary key, two services with the same URL are one stored row in Realm.
    @PrimaryKey
    private String url;
    private String category;
    private String description;

    // CONSTRUCTOR

    public GEService() {

        this.init();
    }

    public GEService(GEServiceResult serviceResult) {

        // init sets empty strings first, and the three setters that follow replace them with the
        // result's values.
        this.init();

        this.setUrl(serviceResult.getUrl());
        this.setCategory(serviceResult.getCategory());
        this.setDescription(serviceResult.getDescription());
    }

    private void init() {

        this.setUrl("");
        this.setCategory("");
        this.setDescription("");
    }

    // GETTER / SETTER

    public String getUrl() {

        return url;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public String getCategory() {

        return category;
    }

    public void setCategory(String category) {

        this.category = category;
    }

    public String getDescription() {

        return description;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    // COMPARATOR

    public static class GEServiceComparator implements Comparator<GEService> {

        public int compare(GEService first, GEService second) {

            // Case-sensitive String.compareTo on description: "Zeta" sorts before "alpha", and a
            // null description throws.
            return first.getDescription().compareTo(second.getDescription());
        }
    }
}
