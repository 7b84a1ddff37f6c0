package fr.cyralin.grandeecole.webservices;

import fr.cyralin.grandeecole.models.retrofit.GECarteResult;
import fr.cyralin.grandeecole.models.retrofit.GEChangePasswordResult;
import fr.cyralin.grandeecole.models.retrofit.GECountryResult;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentDetailResult;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEForgotPasswordResult;
import fr.cyralin.grandeecole.models.retrofit.GEInscriptionResult;
import fr.cyralin.grandeecole.models.retrofit.GELoginResult;
import fr.cyralin.grandeecole.models.retrofit.GEPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEPermissionsProfileResult;
import fr.cyralin.grandeecole.models.retrofit.GEPhotoResult;
import fr.cyralin.grandeecole.models.retrofit.GEServiceResult;
import fr.cyralin.grandeecole.models.retrofit.GESetPhotoBody;
import fr.cyralin.grandeecole.models.retrofit.GESetPhotoResult;
import fr.cyralin.grandeecole.models.retrofit.GEUrlWebViewResult;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The interface to request the school webservice, under GEWebServicesController.BASE_URL.
 *
 * Every value the controller passes goes out twice under the same name, so that the server can
 * check the two copies against each other: a GET carries both copies as query parameters, a form
 * POST as form fields. The server reads both and refuses the request (400) when they differ, so
 * a call built with mismatched arguments is refused instead of being answered for one copy or
 * the other. The only values sent once are the person id of the two @Body calls (setPhoto,
 * update) and the language of getCountries, because the controller passes them once.
 *
 * The copies go in the query rather than one in the path and one in the query because the
 * controller's argument order (for example getListServices(id, id, language, language)) puts a
 * copy of the id before the first language, and Retrofit accepts no @Path after a @Query. The
 * resource is named by the path alone.
 */
public interface GEWebServices {

    /**
     * The password is the RSA ciphertext from GEUtils.encryptRSAToString, never the typed text;
     * the server decrypts it with its private key. Wrong credentials still answer 2xx, with Id 0,
     * which is what the login screen reads as "check your credentials"; a non-2xx status would
     * only give the generic retry message. Sent as a form so the ciphertext is not written in the
     * URL (and so into server logs).
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("connexion")
    Call<GELoginResult> login(
            @Field("Login") String login,
            @Field("MotDePasse") String password,
            @Field("Login") String loginCheck,
            @Field("MotDePasse") String passwordCheck
    );

    @GET("inscription")
    Call<GEInscriptionResult> getInscription(
            @Query("IdPersonne") int idPersonne,
            @Query("IdPersonne") int idPersonneCheck
    );

    @GET("permissions")
    Call<GEPermissionsProfileResult> getPermissionsProfile(
            @Query("IdPersonne") int idPersonne,
            @Query("IdPersonne") int idPersonneCheck
    );

    @GET("periodes")
    Call<ArrayList<GEPeriodeResult>> getPeriodes(
            @Query("IdPersonne") int idPersonne,
            @Query("IdPersonne") int idPersonneCheck
    );

    /**
     * The answer holds the image as Base64 under "Contenu", the key setPhoto sends it with.
     */
    @GET("photo")
    Call<GEPhotoResult> getPhoto(
            @Query("IdPersonne") int idPersonne,
            @Query("IdPersonne") int idPersonneCheck
    );

    /**
     * The list is all of the person's document periods. The language is the lower-cased app
     * language ("fr", "en"), as the titles are translated.
     */
    @GET("documents")
    Call<ArrayList<GEDocumentPeriodeResult>> getListeDocumentPeriode(
            @Query("IdPersonne") int idPersonne,
            @Query("IdPersonne") int idPersonneCheck,
            @Query("Langue") String langue,
            @Query("Langue") String langueCheck
    );

    /**
     * A document is named by the Action and the Id of its entry in the document list
     * (GEDocument.getAction() and getId()), which is what the documents screen passes. The action
     * is sent as is, not lower-cased.
     */
    @GET("document")
    Call<GEDocumentDetailResult> getDocument(
            @Query("Action") String action,
            @Query("Id") int id,
            @Query("Action") String actionCheck,
            @Query("Id") int idCheck
    );

    @GET("services")
    Call<ArrayList<GEServiceResult>> getListServices(
            @Query("IdPersonne") int idPersonne,
            @Query("IdPersonne") int idPersonneCheck,
            @Query("Langue") String langue,
            @Query("Langue") String langueCheck
    );

    /**
     * The body is Gson's {"Contenu": "<Base64 image>"}; Base64.DEFAULT puts a line break every 76
     * characters, and the server has to accept them.
     */
    @POST("photo")
    Call<GESetPhotoResult> setPhoto(
            @Query("IdPersonne") int idPersonne,
            @Body GESetPhotoBody body
    );

    @GET("cartes")
    Call<ArrayList<GECarteResult>> getListeCarte(
            @Query("IdPersonne") int idPersonne,
            @Query("IdPersonne") int idPersonneCheck
    );

    /**
     * The body is the text/plain JSON {"UpdateParameters":[{"Field":...,"Value":...}]} built by the
     * profile screens, passed through untouched (the controller has only the scalars converter).
     * The answer echoes the fields the server applied, in the same shape, and is read as a raw
     * String.
     */
    @POST("mise-a-jour")
    Call<String> update(
            @Query("IdPersonne") int idPersonne,
            @Body RequestBody parameters
    );

    /**
     * Keyed by language only: the pages (terms, card renewal) are the same for every person.
     */
    @GET("url-webviews")
    Call<ArrayList<GEUrlWebViewResult>> getUrlWebView(
            @Query("Langue") String langue,
            @Query("Langue") String langueCheck
    );

    @GET("pays")
    Call<ArrayList<GECountryResult>> getCountries(
            @Query("Langue") String langue
    );

    /**
     * Asks for a password reset of a school login. A known login answers {"Resultat":"OK"} and an
     * unknown one {"Resultat":"KO"}, both 2xx, so the screen can tell them from a network error.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("mot-de-passe-oublie")
    Call<GEForgotPasswordResult> forgotPassword(
            @Field("Login") String login,
            @Field("Login") String loginCheck
    );

    /**
     * Both passwords are RSA ciphertexts from GEUtils.encryptRSAToString, as for login. A wrong
     * current password answers {"Resultat":"KO"} (2xx) and changes nothing; {"Resultat":"OK"}
     * means the new password is the one the next login has to send.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("mot-de-passe")
    Call<GEChangePasswordResult> changePassword(
            @Field("IdPersonne") int idPersonne,
            @Field("MotDePasseActuel") String currentPassword,
            @Field("NouveauMotDePasse") String newPassword,
            @Field("IdPersonne") int idPersonneCheck,
            @Field("MotDePasseActuel") String currentPasswordCheck,
            @Field("NouveauMotDePasse") String newPasswordCheck
    );
}
