/*
 * Stores a web-view link as a Realm object that pairs an identifier and a description with a URL,
 * created empty or copied from a GEUrlWebViewResult.
 */
package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GEUrlWebViewResult;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GEUrlWebView extends RealmObject {

    // identifiant is the primary key, so Realm holds one URL per identifier, and a lookup by it
    // reaches a single row.
    @PrimaryKey
    private String identifiant;
    private String description;
    private String url;

    // CONSTRUCTOR

    public GEUrlWebView() {

        this.init();
    }

    public GEUrlWebView(GEUrlWebViewResult urlWebViewResult) {

        this.init();
        this.setIdentifiant(urlWebViewResult.getIdentifiant());
        this.setDescription(urlWebViewResult.getDescription());
        this.setUrl(urlWebViewResult.getUrl());
    }

    // INIT

    private void init() {

        // Strings start empty rather than null, so a default-built entry returns empty strings
        // from its getters until a setter changes them.
        this.setIdentifiant("");
        this.setDescription("");
        this.setUrl("");
    }

    // GETTER / SETTER

    public String getIdentifiant() {

        return identifiant;
    }

    public void setIdentifiant(String identifiant) {

        this.identifiant = identifiant;
    }

    public String getDescription() {

        return description;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public String getUrl() {

        return url;
    }

    public void setUrl(String url) {

        this.url = url;
    }
}
