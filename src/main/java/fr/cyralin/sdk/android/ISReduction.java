/*
 * Holds one offer: its id, title, summary, discount text, photo link, web link and a list of
 * places, filled either from a JSON object or through setters. The JSON constructor first resets
 * every field to a default, then overwrites the ones found in the object, so absent keys leave
 * empty strings and an empty place list. getCenter reduces the places to the middle of their
 * latitude/longitude bounding box.
 */
package fr.cyralin.sdk.android;

import android.location.Location;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An offer item.
 */
public class ISReduction {

    /* Attributes */
    private int idReduction;
    private String titre;
    private String offre;
    private String remise;
    private String photo;
    private String lien;
    private ArrayList<Location> lieux;

    /**
     * Return the center of the bounding box of the lieux.
     */
    public Location getCenter(){
        // Bounds start at opposite extremes so the first non-null place sets all four; if there
        // are none, maxX and minX cancel, as do maxY and minY, and the center is 0, 0.
        double maxX = -Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (Location lieu : lieux) {
            if(lieu!=null) {
                Location location = new Location("");
                location.setLatitude(lieu.getLatitude());
                location.setLongitude(lieu.getLongitude());
                // Separate ifs rather than else-if, so one point can update both minimum and
                // maximum; X is latitude, Y is longitude.
                if(location.getLatitude()<minX) {
                    minX = location.getLatitude();
                }
                if(location.getLongitude()<minY) {
                    minY = location.getLongitude();
                }
                if(location.getLatitude()>maxX) {
                    maxX = location.getLatitude();
                }
                if(location.getLongitude()>maxY) {
                    maxY = location.getLongitude();
                }
            }
        }
        Location center = new Location("");
        // Midpoint of the bounds: places at 48, 2 and 50, 4 give a center of 49, 3.
        center.setLatitude(0.5*(maxX+minX));
        center.setLongitude(0.5*(maxY+minY));
        return center;
    }
    
    /* Constructors */
    public ISReduction(){
        initProperties();
    }
    public ISReduction(JSONObject reduction){

        /* Init properties */
        initProperties();

        /* Attributes */
        // Id
        this.idReduction = ISJSONUtils.getIntValue(reduction, "id");
        // Titre
        if(reduction.has("provider")) {
            // The title is the provider's name, not a field of the offer itself.
            this.titre = ISJSONUtils.getStringValue(ISJSONUtils.getJSONObject(reduction, "provider"), "name");
        }
        // Offre
        this.offre = ISJSONUtils.getStringValue(reduction, "summary");
        // Photo
        if(reduction.has("medias")) {
            JSONArray medias = ISJSONUtils.getJSONArray(reduction, "medias");
            if(medias!=null && medias.length()>0){
                // Only the first media item supplies the photo link.
                this.photo = ISJSONUtils.getStringValue(ISJSONUtils.getJSONObject(medias, 0), "href");
            }
        }
        // Remise
        if(reduction.has("offer")) {
            this.remise = ISJSONUtils.getStringValue(ISJSONUtils.getJSONObject(reduction, "offer"), "readable");
        }
        // Lien
        if(reduction.has("links")) {
            JSONObject links = ISJSONUtils.getJSONObject(reduction, "links");
            if(links.has("html")) {
                // The link comes from links.html.href; a links object without html leaves lien
                // empty.
                this.lien = ISJSONUtils.getStringValue(ISJSONUtils.getJSONObject(links, "html"), "href");
            }
        }
        // Lieux
        if(reduction.has("locations")) {
            // locations is an object whose values array holds the points.
            JSONArray lieux = ISJSONUtils.getJSONArray(ISJSONUtils.getJSONObject(reduction, "locations"), "values");
            if(lieux!=null && lieux.length()>0){
                for(int i = 0; i < lieux.length(); i++){
                    JSONObject lieu = ISJSONUtils.getJSONObject(lieux, i);
                    // Null entries are skipped, so the list can be shorter than the array.
                    if(lieu!=null){
                        Location location = new Location("REDUCTION");
                        location.setLatitude(ISJSONUtils.getDoubleValue(lieu, "latitude"));
                        location.setLongitude(ISJSONUtils.getDoubleValue(lieu, "longitude"));
                        this.lieux.add(location);
                    }
                }
            }
        }
    }

    /**
     * Init properties by their default values.
     */
    private void initProperties(){
        // A fresh instance has empty strings and an empty, non-null list, which getCenter
        // iterates.
        this.idReduction = 0;
        this.titre = "";
        this.offre = "";
        this.photo = "";
        this.remise = "";
        this.lien = "";
        this.lieux = new ArrayList<>();
    }


    /* Getters & Setters */
    public int getIdReduction() {
        return idReduction;
    }

    public void setIdReduction(int idReduction) {
        this.idReduction = idReduction;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getOffre() {
        return offre;
    }

    public void setOffre(String offre) {
        this.offre = offre;
    }

    public String getRemise() {
        return remise;
    }

    public void setRemise(String remise) {
        this.remise = remise;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLien() {
        return lien;
    }

    public void setLien(String lien) {
        this.lien = lien;
    }

    public ArrayList<Location> getLieux() {
        // Returns the held list itself, so additions by the caller change this offer's places.
        return lieux;
    }

    public void setLieux(ArrayList<Location> lieux) {
        this.lieux = lieux;
    }
}
