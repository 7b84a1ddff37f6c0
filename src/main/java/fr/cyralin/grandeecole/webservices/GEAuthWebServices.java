/*
 * Declares the Retrofit endpoints for an authentication service, each sending an HTTP POST with a
 * form-encoded body. Every method returns an unexecuted Call that the caller must run to get the
 * parsed response model. Paths are relative, so they resolve against the base URL of whatever
 * Retrofit instance creates this interface. Overloads share a path and differ only in which form
 * fields they send.
 */
package fr.cyralin.grandeecole.webservices;

import fr.cyralin.grandeecole.models.authentication.ISICredentialsChose;
import fr.cyralin.grandeecole.models.authentication.ISIIdentityCheck;
import fr.cyralin.grandeecole.models.authentication.ISIIsicNumber;
import fr.cyralin.grandeecole.models.authentication.ISILogin;
import fr.cyralin.grandeecole.models.authentication.ISIMissingInformation;
import fr.cyralin.grandeecole.models.authentication.ISIPreAuthentication;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The interface to request the authentication webservice
 */
public interface GEAuthWebServices {

    /**
     * This variant sends the account details plus a person_id. The int fields go out as decimal
     * text and terms as "true" or "false". With 11 parameters against the other variant's 14, Java
     * never confuses the two overloads.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("credentials-chose")
    Call<ISICredentialsChose> credentialsChose(
                    @Field("isicnumber") String isicNumber,
                    @Field("firstname") String firstname,
                    @Field("lastname") String lastname,
                    @Field("email") String email,
                    @Field("hmac_id") String hmac,
                    @Field("mobile") String phone,
                    @Field("password") String password,
                    @Field("passwordConfirm") String passwordConfirm,
                    @Field("optinmail") int optinmail,
                    @Field("terms") boolean terms,
                    @Field("person_id") int person_id
    );

    /**
     * This variant posts to the same path but has no person_id. It adds the school name and a
     * birth date split into three fields. Retrofit URL-encodes the bracketed keys such as
     * dateofbirth[YYYY] as written.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("credentials-chose")
    Call<ISICredentialsChose> credentialsChose(
            @Field("isicnumber") String isicNumber,
            @Field("firstname") String firstname,
            @Field("lastname") String lastname,
            @Field("email") String email,
            @Field("hmac_id") String hmac,
            @Field("mobile") String phone,
            @Field("password") String password,
            @Field("passwordConfirm") String passwordConfirm,
            @Field("optinmail") int optinmail,
            @Field("terms") boolean terms,
            @Field("schoolname") String schoolname,
            @Field("dateofbirth[YYYY]") String dateofbirthyear,
            @Field("dateofbirth[MM]") String dateofbirthmonth,
            @Field("dateofbirth[JJ]") String dateofbirthday
    );

    /**
     * Sends only the card number and the two names.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("identity-check")
    Call<ISIIdentityCheck> identityCheck(
            @Field("isicnumber") String isicNumber,
            @Field("firstname") String firstname,
            @Field("lastname") String lastname
    );

    /**
     * Same endpoint as the three-argument overload, with an email field added to the form.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("identity-check")
    Call<ISIIdentityCheck> identityCheck(
            @Field("isicnumber") String isicNumber,
            @Field("firstname") String firstname,
            @Field("lastname") String lastname,
            @Field("email") String email

    );

    /**
     * Pairs a card number with an email in one request.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("isic-number")
    Call<ISIIsicNumber> isicNumber(
            @Field("isicnumber") String isicNumber,
            @Field("email") String email
    );

    /**
     * Sends the username and password as plain form fields in the request body.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("login")
    Call<ISILogin> login(
            @Field("username") String username,
            @Field("password") String password
    );

    /**
     * The sso and optinmail values go in the same form as the card number.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("missing-information")
    Call<ISIMissingInformation> missingInformation(
            @Field("isicnumber") String isicNumber,
            @Field("sso") String sso,
            @Field("optinmail") int optinmail
    );


    /**
     * The only call here whose body holds just the username.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("pre-authentication")
    Call<ISIPreAuthentication> preAuthentication(
            @Field("username") String username
    );

}
