/*
 * Holds the person record returned on login: an int Id, five plain String fields for names and
 * birth details, and seven nested objects for birth country, mail, address, telephone, mobile and
 * two tutors. Each field is bound by @SerializedName to the JSON key in its constant, and the
 * nested ones are decoded by their own result classes. The no-argument constructor runs init(),
 * which gives the strings an empty value, id 0 and every nested field null, so a key missing from
 * the reply leaves that default in place. Nothing in the class checks or derives a value.
 */
package fr.cyralin.grandeecole.models.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * GrandEcole Login Result
 */

public class GELoginResult {

    /**
     * Key names differ from field names, for example Prenoms feeds firstname and Nom feeds
     * lastname, so look up the constant, not the field, when matching JSON.
     */
    private static final String LOGIN_KEY_ID = "Id";
    private static final String LOGIN_KEY_FIRSTNAME = "Prenoms";
    private static final String LOGIN_KEY_LASTNAME = "Nom";
    private static final String LOGIN_KEY_BIRTH_DATE = "DateNaissance";
    private static final String LOGIN_KEY_BIRTH_CITY = "VilleNaissance";
    private static final String LOGIN_KEY_BIRTH_DEPARTMENT = "DepartementNaissance";
    private static final String LOGIN_KEY_BIRTH_COUNTRY = "PaysNaissance";
    private static final String LOGIN_KEY_EMAIL = "Mail";
    private static final String LOGIN_KEY_ADDRESS = "Adresse";
    private static final String LOGIN_KEY_PHONE = "Telephone";
    private static final String LOGIN_KEY_MOBILE = "Mobile";
    private static final String LOGIN_KEY_TUTOR1 = "Tuteur1";
    private static final String LOGIN_KEY_TUTOR2 = "Tuteur2";

    /**
     * id is a primitive int, so 0 is both the default and a possible sent value, and a number
     * beyond the int range makes Gson decoding fail.
     */
    @SerializedName(LOGIN_KEY_ID)
    private int id;
    @SerializedName(LOGIN_KEY_FIRSTNAME)
    private String firstname;
    @SerializedName(LOGIN_KEY_LASTNAME)
    private String lastname;
    /**
     * birthDate is kept as the raw String from DateNaissance; no date parsing happens here, so its
     * format is whatever the server sends.
     */
    @SerializedName(LOGIN_KEY_BIRTH_DATE)
    private String birthDate;
    @SerializedName(LOGIN_KEY_BIRTH_CITY)
    private String birthCity;
    @SerializedName(LOGIN_KEY_BIRTH_DEPARTMENT)
    private String birthDepartment;
    /**
     * birthCountry, mail, address, telephone and mobile stay null when their keys are absent, so
     * each of their getters needs a null check before use.
     */
    @SerializedName(LOGIN_KEY_BIRTH_COUNTRY)
    private GECountryResult birthCountry;
    @SerializedName(LOGIN_KEY_EMAIL)
    private GEMailResult mail;
    @SerializedName(LOGIN_KEY_ADDRESS)
    private GEAddressResult address;
    @SerializedName(LOGIN_KEY_PHONE)
    private GETelephoneResult telephone;
    @SerializedName(LOGIN_KEY_MOBILE)
    private GEMobileResult mobile;
    /**
     * Tuteur1 and Tuteur2 decode into the same GETutorResult type; either or both can be null, and
     * neither depends on the other.
     */
    @SerializedName(LOGIN_KEY_TUTOR1)
    private GETutorResult tutor1;
    @SerializedName(LOGIN_KEY_TUTOR2)
    private GETutorResult tutor2;

    //*************************************************************
    //region CONSTRUCTOR

    public GELoginResult(){
        init();
    }

    private void init(){
        id = 0;
        firstname = "";
        lastname = "";
        birthDate = "";
        birthCity = "";
        birthDepartment = "";
        birthCountry = null;
        mail = null;
        address = null;
        telephone = null;
        mobile = null;
        tutor1 = null;
        tutor2 = null;
    }

    //endregion
    //*************************************************************

    //*************************************************************
    //region ACCESSORS

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public String getBirthDepartment() {
        return birthDepartment;
    }

    public void setBirthDepartment(String birthDepartment) {
        this.birthDepartment = birthDepartment;
    }

    public GECountryResult getBirthCountry() {
        return birthCountry;
    }

    public void setBirthCountry(GECountryResult birthCountry) {
        this.birthCountry = birthCountry;
    }

    public GEMailResult getMail() {
        return mail;
    }

    public void setMail(GEMailResult mail) {
        this.mail = mail;
    }

    public GEAddressResult getAddress() {
        return address;
    }

    public void setAddress(GEAddressResult address) {
        this.address = address;
    }

    public GETelephoneResult getTelephone() {
        return telephone;
    }

    public void setTelephone(GETelephoneResult telephone) {
        this.telephone = telephone;
    }

    public GEMobileResult getMobile() {
        return mobile;
    }

    public void setMobile(GEMobileResult mobile) {
        this.mobile = mobile;
    }

    public GETutorResult getTutor1() {
        return tutor1;
    }

    public void setTutor1(GETutorResult tutor1) {
        this.tutor1 = tutor1;
    }

    public GETutorResult getTutor2() {
        return tutor2;
    }

    public void setTutor2(GETutorResult tutor2) {
        this.tutor2 = tutor2;
    }

    //endregion
    //*************************************************************
}
