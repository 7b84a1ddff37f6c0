/*
 * Builds a fixed in-memory list of titled categories, each with an id, title, slug, icon and
 * selection flag. getCategories sets only the id, the title and the starting selection.
 */
package fr.cyralin.grandeecole.models;

import android.content.Context;

import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GECategorie {

    // Defaults keep the strings non-null, so a category built by getCategories has an empty slug
    // and icon until a setter fills them.
    private int id = 0;
    private String title = "";
    private String slug = "";
    private String icon = "";
    private boolean selected = false;

    // CATEGORIES

    static public ArrayList<GECategorie> getCategories(Context context) {

        ArrayList<GECategorie> list = new ArrayList<>();
        // Seven entries are built, and each id equals its index in the list, so
        // list.get(3).getId() is 3.
        for (int i = 0; i < 7; i++) {

            GECategorie categorie = new GECategorie();
            categorie.setId(i);
            switch (i) {

                case 0:
                    categorie.setTitle("Toutes");
                    // Only entry 0 starts selected, so a new list has exactly one selected
                    // category.
                    categorie.setSelected(true);
                    break;

                case 1:
                    categorie.setTitle("Mes favoris");
                    break;

                case 2:
                    categorie.setTitle("Assurances");
                    break;

                case 3:
                    // Unicode escapes spell the accented letters, so the title does not depend on
                    // the encoding the source is compiled with.
                    categorie.setTitle("\u00c9tudes");
                    break;

                case 4:
                    categorie.setTitle("H\u00e9bergements");
                    break;

                case 5:
                    categorie.setTitle("Informatique");
                    break;

                case 6:
                    categorie.setTitle("Loisirs");
                    break;

                case 7:
                    categorie.setTitle("Mus\u00e9es Culture");
                    break;

                case 8:
                    categorie.setTitle("Restaurants");
                    break;

                case 9:
                    categorie.setTitle("Shopping");
                    break;

                case 10:
                    categorie.setTitle("Sports");
                    break;

                case 11:
                    categorie.setTitle("T\u00e9l\u00e9phonie");
                    break;

                case 12:
                    categorie.setTitle("Transports");
                    break;

                case 14:
                    categorie.setTitle("Voyages");
                    break;

                default:
                    break;
            }

            list.add(categorie);
        }

        return list;
    }

    // GETTER / SETTER

    public int getId() {

        return id;
    }

    public void setId(int id) {

        this.id = id;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public boolean isSelected() {

        return selected;
    }

    public void setSelected(boolean selected) {

        this.selected = selected;
    }

    public String getSlug() {

        return slug;
    }

    public void setSlug(String slug) {

        this.slug = slug;
    }

    public String getIcon() {

        return icon;
    }

    public void setIcon(String icon) {

        this.icon = icon;
    }
}
