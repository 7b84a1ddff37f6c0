/*
 * Wraps one String, set by the constructor or by setContenu.
 */
package fr.cyralin.grandeecole.models.retrofit;

/**
 * GrandEcole Set Photo Body
 */

public class GESetPhotoBody {

    private String Contenu;

    //*************************************************************
    //region CONSTRUCTOR

    public GESetPhotoBody(String contenu){
        Contenu = contenu;
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS


    public String getContenu() {
        return Contenu;
    }

    public void setContenu(String contenu) {
        Contenu = contenu;
    }

    //endregion
    //*************************************************************
}
