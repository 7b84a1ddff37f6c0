package fr.cyralin.grandeecole.models.retrofit;

/**
 * GrandEcole Set Photo Result
 */

public class GESetPhotoResult {

    //*************************************************************
    //region CONSTRUCTOR

    public GESetPhotoResult(){

    }

    //endregion
    //*************************************************************
}
