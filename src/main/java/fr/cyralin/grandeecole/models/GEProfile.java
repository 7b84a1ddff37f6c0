/*
 * Stores a student's profile as a Realm record. It holds identity and birth details, the student's
 * own address and phones, two contacts, enrolment details and a set of boolean flags. Both
 * constructors call init() first, so every field starts at "", 0 or false, except birthCountry,
 * which starts as null. The constructor that takes a GELoginResult then flattens that result's
 * nested objects into these flat fields, putting "" , 0 or false wherever a nested object is
 * missing. The school email, enrolment fields and flags are never read from the login result, so
 * they keep their defaults until their setters are called.
 */
package fr.cyralin.grandeecole.models;

import fr.cyralin.grandeecole.models.retrofit.GELoginResult;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The class extends RealmObject, so Realm persists each field below, and Realm needs the public
 * no-argument constructor further down to build instances.
 */
public class GEProfile extends RealmObject
{
    /**
     * This is the primary key, so Realm treats two profiles with the same id as the same record.
     * It is 0 until a login result or setId supplies a value.
     */
    @PrimaryKey
    private int id;
    private String firstname;
    private String lastname;
    private String birthDate;
    private String birthCity;
    private String birthDepartment;
    /**
     * Holds only the country name taken from the login result's birth country object, not the
     * object itself. It is the one String that init() leaves null.
     */
    private String birthCountry;
    /**
     * Filled from the birth country object, the same source as birthCountry, so both are ""
     * together when that object is missing.
     */
    private String nationality;
    private String mail;
    private String address1;
    private String address2;
    private String addressPostalCode;
    private String addressCity;
    /**
     * Holds the numeric id of the address country next to its name. It is 0 when the address or
     * its country is missing.
     */
    private int addressIdCountry;
    private String addressCountry;
    private String telephone;
    private String mobile;
    /**
     * The contact1 fields mirror the login result's first tutor, and the contact2 fields mirror
     * the second. Each field falls back to "" or false when its tutor or the nested object is
     * absent.
     */
    private String contact1Civility;
    private String contact1Firstname;
    private String contact1Lastname;
    /**
     * This is false both when the first tutor is missing and when the tutor reports not
     * authorized, so the two cases can't be told apart here.
     */
    private boolean contact1Authorized;
    private String contact1Address1;
    private String contact1Address2;
    private String contact1AddressPostalCode;
    private String contact1AddressCity;
    private String contact1AddressCountry;
    private String contact1Telephone;
    private String contact1Mobile;
    private String contact2Civility;
    private String contact2Firstname;
    private String contact2Lastname;
    private boolean contact2Authorized;
    private String contact2Address1;
    private String contact2Address2;
    private String contact2AddressPostalCode;
    private String contact2AddressCity;
    private String contact2AddressCountry;
    private String contact2Telephone;
    private String contact2Mobile;
    /**
     * The login constructor never sets this field, so it stays "" from init() until setSchoolEmail
     * is called.
     */
    private String schoolEmail;

    // Inscription
    private String studyPlan;
    private String program;
    private String entry;
    /**
     * Integer level, 0 after init(). No constructor gives it another value.
     */
    private int level;
    private String period;

    // Security & documents
    private boolean scolarite;
    /**
     * A flag separate from contact1Authorized. No constructor reads it from the login result; it
     * is only ever false until setContact1 is called.
     */
    private boolean contact1;
    private boolean contact2;
    private boolean photo;
    private boolean naissance;
    private boolean dimanchePlanning;
    private boolean coordonnees;
    private boolean sansAssociationDiplome;
    private boolean autorisation;

    // Empty constructor
    public GEProfile()
    {
        // Resets every field to its default value, so an empty profile has id 0, "" in most
        // Strings, null in birthCountry and false in every flag.
        init();
    }

    /**
     * The loginResult argument must not be null, because getId() is called on it with no check.
     * Only the intermediate objects (country, mail, address, phones, tutors) are null-checked, so
     * a leaf value such as getFirstname() is stored exactly as returned, null included.
     */
    public GEProfile(GELoginResult loginResult)
    {
        // Runs first so the fields this constructor never assigns already hold defaults before the
        // copying begins.
        init();

        setId(loginResult.getId());
        setFirstname(loginResult.getFirstname());
        setLastname(loginResult.getLastname());
        setBirthDate(loginResult.getBirthDate());
        setBirthCity(loginResult.getBirthCity());
        setBirthDepartment(loginResult.getBirthDepartment());
        // When the birth country is missing this stores "", overwriting the null set by init().
        // For example, a result with no birth country ends with birthCountry "" and nationality
        // "".
        setBirthCountry(loginResult.getBirthCountry() != null ? loginResult.getBirthCountry().getName() : "");
        setNationality(loginResult.getBirthCountry() != null ? loginResult.getBirthCountry().getNationality() : "");

        // The mail, address and phone objects are each unwrapped only when present. Otherwise the
        // matching flat field gets "".
        setMail(loginResult.getMail() != null ? loginResult.getMail().getAddress() : "");
        setAddress1(loginResult.getAddress() != null ? loginResult.getAddress().getAddress1() : "");
        setAddress2(loginResult.getAddress() != null ? loginResult.getAddress().getAddress2() : "");
        setAddressPostalCode(loginResult.getAddress() != null ? loginResult.getAddress().getPostalCode() : "");
        setAddressCity(loginResult.getAddress() != null ? loginResult.getAddress().getCity() : "");
        // Needs both the address and its country. Because && short-circuits, getCountry() is never
        // called on a null address. For example, an address with no country gives addressIdCountry
        // 0 and addressCountry "", while its street and city fields are still copied.
        setAddressIdCountry(loginResult.getAddress() != null && loginResult.getAddress().getCountry() != null ? loginResult.getAddress().getCountry().getId() : 0);
        setAddressCountry(loginResult.getAddress() != null && loginResult.getAddress().getCountry() != null ? loginResult.getAddress().getCountry().getName() : "");

        // Telephone and mobile each keep only the number string from their wrapper object.
        setTelephone(loginResult.getTelephone() != null ? loginResult.getTelephone().getNumero() : "");
        setMobile(loginResult.getMobile() != null ? loginResult.getMobile().getNumero() : "");

        // The civility name needs both the tutor and its civilite object. A tutor with no civility
        // gives "" here, while the tutor's names are still copied.
        setContact1Civility(loginResult.getTutor1() != null && loginResult.getTutor1().getCivilite() != null ? loginResult.getTutor1().getCivilite().getName() : "");
        setContact1Firstname(loginResult.getTutor1() != null ? loginResult.getTutor1().getFirstname() : "");
        setContact1Lastname(loginResult.getTutor1() != null ? loginResult.getTutor1().getLastname() : "");
        // Uses && in place of a ternary, so a missing tutor yields false without calling
        // isAuthorized().
        setContact1Authorized(loginResult.getTutor1() != null && loginResult.getTutor1().isAuthorized());
        setContact1Address1(loginResult.getTutor1() != null && loginResult.getTutor1().getAddress() != null ? loginResult.getTutor1().getAddress().getAddress1() : "");
        setContact1Address2(loginResult.getTutor1() != null && loginResult.getTutor1().getAddress() != null ? loginResult.getTutor1().getAddress().getAddress2() : "");
        setContact1AddressPostalCode(loginResult.getTutor1() != null && loginResult.getTutor1().getAddress() != null ? loginResult.getTutor1().getAddress().getPostalCode() : "");
        setContact1AddressCity(loginResult.getTutor1() != null && loginResult.getTutor1().getAddress() != null ? loginResult.getTutor1().getAddress().getCity() : "");
        // The country name sits three levels deep: tutor, then address, then country. Each level
        // is checked in order, so a tutor whose address has no country gives "" for the country
        // only.
        setContact1AddressCountry(loginResult.getTutor1() != null && loginResult.getTutor1().getAddress() != null && loginResult.getTutor1().getAddress().getCountry() != null ? loginResult.getTutor1().getAddress().getCountry().getName() : "");
        setContact1Telephone(loginResult.getTutor1() != null && loginResult.getTutor1().getTelephone() != null ? loginResult.getTutor1().getTelephone().getNumero() : "");
        setContact1Mobile(loginResult.getTutor1() != null && loginResult.getTutor1().getMobile() != null ? loginResult.getTutor1().getMobile().getNumero() : "");

        // Repeats the first tutor's mapping for getTutor2(), with the same fallbacks. A result
        // that has only a first tutor leaves every contact2 field at "" or false.
        setContact2Civility(loginResult.getTutor2() != null && loginResult.getTutor2().getCivilite() != null ? loginResult.getTutor2().getCivilite().getName() : "");
        setContact2Firstname(loginResult.getTutor2() != null ? loginResult.getTutor2().getFirstname() : "");
        setContact2Lastname(loginResult.getTutor2() != null ? loginResult.getTutor2().getLastname() : "");
        setContact2Authorized(loginResult.getTutor2() != null && loginResult.getTutor2().isAuthorized());
        setContact2Address1(loginResult.getTutor2() != null && loginResult.getTutor2().getAddress() != null ? loginResult.getTutor2().getAddress().getAddress1() : "");
        setContact2Address2(loginResult.getTutor2() != null && loginResult.getTutor2().getAddress() != null ? loginResult.getTutor2().getAddress().getAddress2() : "");
        setContact2AddressPostalCode(loginResult.getTutor2() != null && loginResult.getTutor2().getAddress() != null ? loginResult.getTutor2().getAddress().getPostalCode() : "");
        setContact2AddressCity(loginResult.getTutor2() != null && loginResult.getTutor2().getAddress() != null ? loginResult.getTutor2().getAddress().getCity() : "");
        setContact2AddressCountry(loginResult.getTutor2() != null && loginResult.getTutor2().getAddress() != null && loginResult.getTutor2().getAddress().getCountry() != null ? loginResult.getTutor2().getAddress().getCountry().getName() : "");
        setContact2Telephone(loginResult.getTutor2() != null && loginResult.getTutor2().getTelephone() != null ? loginResult.getTutor2().getTelephone().getNumero() : "");
        setContact2Mobile(loginResult.getTutor2() != null && loginResult.getTutor2().getMobile() != null ? loginResult.getTutor2().getMobile().getNumero() : "");
    }

    /**
     * Sets every field through its setter. Both constructors depend on this to start from a known
     * state, and calling it again on an unmanaged instance clears the profile.
     */
    private void init()
    {
        setId(0);
        setFirstname("");
        setLastname("");
        setBirthDate("");
        setBirthCity("");
        setBirthDepartment("");
        // The only field set to null here. getBirthCountry() on an empty-constructed profile
        // therefore returns null, while the other String getters return "".
        setBirthCountry(null);
        setNationality("");

        setMail("");
        setAddress1("");
        setAddress2("");
        setAddressPostalCode("");
        setAddressCity("");
        setAddressIdCountry(0);
        setAddressCountry("");

        setTelephone("");
        setMobile("");

        // Tuteur 1
        setContact1Civility("");
        setContact1Firstname("");
        setContact1Lastname("");
        setContact1Authorized(false);
        setContact1Address1("");
        setContact1Address2("");
        setContact1AddressPostalCode("");
        setContact1AddressCity("");
        setContact1AddressCountry("");
        setContact1Telephone("");
        setContact1Mobile("");

        // Tuteur 2
        setContact2Civility("");
        setContact2Firstname("");
        setContact2Lastname("");
        setContact2Authorized(false);
        setContact2Address1("");
        setContact2Address2("");
        setContact2AddressPostalCode("");
        setContact2AddressCity("");
        setContact2AddressCountry("");
        setContact2Telephone("");
        setContact2Mobile("");

        // Neither constructor changes these enrolment values after this point, so they only get
        // real data from callers using the setters.
        setSchoolEmail("");
        setStudyPlan("");
        setProgram("");
        setEntry("");
        setLevel(0);
        setPeriod("");

        // All nine flags start false here, and the login constructor leaves every one of them
        // false.
        setScolarite(false);
        setContact1(false);
        setContact2(false);
        setPhoto(false);
        setNaissance(false);
        setDimanchePlanning(false);
        setCoordonnees(false);
        setSansAssociationDiplome(false);
        setAutorisation(false);
    }

    // Getters & Setters
    public int getId()
    {
        return id;
    }

    /**
     * Realm does not allow changing the primary key of an object already stored, so give this a
     * value before the profile is saved.
     */
    public void setId(int id)
    {
        this.id = id;
    }

    public String getFirstname()
    {
        return firstname;
    }

    public void setFirstname(String firstname)
    {
        this.firstname = firstname;
    }

    public String getLastname()
    {
        return lastname;
    }

    public void setLastname(String lastname)
    {
        this.lastname = lastname;
    }

    public String getBirthDate()
    {
        return birthDate;
    }

    public void setBirthDate(String birthDate)
    {
        this.birthDate = birthDate;
    }

    public String getBirthCity()
    {
        return birthCity;
    }

    public void setBirthCity(String birthCity)
    {
        this.birthCity = birthCity;
    }

    public String getBirthDepartment()
    {
        return birthDepartment;
    }

    public void setBirthDepartment(String birthDepartment)
    {
        this.birthDepartment = birthDepartment;
    }

    /**
     * Returns null for an empty-constructed profile but "" for one built from a login result that
     * has no birth country. Callers checking for a missing country should test for both.
     */
    public String getBirthCountry()
    {
        return birthCountry;
    }

    public void setBirthCountry(String birthCountry)
    {
        this.birthCountry = birthCountry;
    }

    /**
     * Comes from the birth country object, not from any separate nationality field in the login
     * result.
     */
    public String getNationality()
    {
        return nationality;
    }

    public void setNationality(String nationality)
    {
        this.nationality = nationality;
    }

    public String getMail()
    {
        return mail;
    }

    public void setMail(String mail)
    {
        this.mail = mail;
    }

    public String getAddress1()
    {
        return address1;
    }

    public void setAddress1(String address1)
    {
        this.address1 = address1;
    }

    public String getAddress2()
    {
        return address2;
    }

    public void setAddress2(String address2)
    {
        this.address2 = address2;
    }

    public String getAddressPostalCode()
    {
        return addressPostalCode;
    }

    public void setAddressPostalCode(String addressPostalCode)
    {
        this.addressPostalCode = addressPostalCode;
    }

    public String getAddressCity()
    {
        return addressCity;
    }

    public void setAddressCity(String addressCity)
    {
        this.addressCity = addressCity;
    }

    /**
     * 0 means no country was available: either the address or its country was missing when the
     * profile was built.
     */
    public int getAddressIdCountry()
    {
        return addressIdCountry;
    }

    public void setAddressIdCountry(int addressIdCountry)
    {
        this.addressIdCountry = addressIdCountry;
    }

    /**
     * This is the name of the same country whose id getAddressIdCountry() returns, and it is "" in
     * the same cases where the id is 0.
     */
    public String getAddressCountry()
    {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry)
    {
        this.addressCountry = addressCountry;
    }

    public String getTelephone()
    {
        return telephone;
    }

    public void setTelephone(String telephone)
    {
        this.telephone = telephone;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public String getContact1Civility()
    {
        return contact1Civility;
    }

    public void setContact1Civility(String contact1Civility)
    {
        this.contact1Civility = contact1Civility;
    }

    public String getContact1Firstname()
    {
        return contact1Firstname;
    }

    public void setContact1Firstname(String contact1Firstname)
    {
        this.contact1Firstname = contact1Firstname;
    }

    public String getContact1Lastname()
    {
        return contact1Lastname;
    }

    public void setContact1Lastname(String contact1Lastname)
    {
        this.contact1Lastname = contact1Lastname;
    }

    /**
     * Copied straight from the first tutor's isAuthorized(), and false by default when that tutor
     * was missing.
     */
    public boolean isContact1Authorized()
    {
        return contact1Authorized;
    }

    public void setContact1Authorized(boolean contact1Authorized)
    {
        this.contact1Authorized = contact1Authorized;
    }

    public String getContact1Address1()
    {
        return contact1Address1;
    }

    public void setContact1Address1(String contact1Address1)
    {
        this.contact1Address1 = contact1Address1;
    }

    public String getContact1Address2()
    {
        return contact1Address2;
    }

    public void setContact1Address2(String contact1Address2)
    {
        this.contact1Address2 = contact1Address2;
    }

    public String getContact1AddressPostalCode()
    {
        return contact1AddressPostalCode;
    }

    public void setContact1AddressPostalCode(String contact1AddressPostalCode)
    {
        this.contact1AddressPostalCode = contact1AddressPostalCode;
    }

    public String getContact1AddressCity()
    {
        return contact1AddressCity;
    }

    public void setContact1AddressCity(String contact1AddressCity)
    {
        this.contact1AddressCity = contact1AddressCity;
    }

    /**
     * Only the country name of the first tutor's address is kept; unlike the student's own
     * address, no country id is stored for contacts.
     */
    public String getContact1AddressCountry()
    {
        return contact1AddressCountry;
    }

    public void setContact1AddressCountry(String contact1AddressCountry)
    {
        this.contact1AddressCountry = contact1AddressCountry;
    }

    public String getContact1Telephone()
    {
        return contact1Telephone;
    }

    public void setContact1Telephone(String contact1Telephone)
    {
        this.contact1Telephone = contact1Telephone;
    }

    public String getContact1Mobile()
    {
        return contact1Mobile;
    }

    public void setContact1Mobile(String contact1Mobile)
    {
        this.contact1Mobile = contact1Mobile;
    }

    public String getContact2Civility()
    {
        return contact2Civility;
    }

    public void setContact2Civility(String contact2Civility)
    {
        this.contact2Civility = contact2Civility;
    }

    public String getContact2Firstname()
    {
        return contact2Firstname;
    }

    public void setContact2Firstname(String contact2Firstname)
    {
        this.contact2Firstname = contact2Firstname;
    }

    public String getContact2Lastname()
    {
        return contact2Lastname;
    }

    public void setContact2Lastname(String contact2Lastname)
    {
        this.contact2Lastname = contact2Lastname;
    }

    /**
     * Same rule as isContact1Authorized, applied to the second tutor.
     */
    public boolean isContact2Authorized()
    {
        return contact2Authorized;
    }

    public void setContact2Authorized(boolean contact2Authorized)
    {
        this.contact2Authorized = contact2Authorized;
    }

    public String getContact2Address1()
    {
        return contact2Address1;
    }

    public void setContact2Address1(String contact2Address1)
    {
        this.contact2Address1 = contact2Address1;
    }

    public String getContact2Address2()
    {
        return contact2Address2;
    }

    public void setContact2Address2(String contact2Address2)
    {
        this.contact2Address2 = contact2Address2;
    }

    public String getContact2AddressPostalCode()
    {
        return contact2AddressPostalCode;
    }

    public void setContact2AddressPostalCode(String contact2AddressPostalCode)
    {
        this.contact2AddressPostalCode = contact2AddressPostalCode;
    }

    public String getContact2AddressCity()
    {
        return contact2AddressCity;
    }

    public void setContact2AddressCity(String contact2AddressCity)
    {
        this.contact2AddressCity = contact2AddressCity;
    }

    public String getContact2AddressCountry()
    {
        return contact2AddressCountry;
    }

    public void setContact2AddressCountry(String contact2AddressCountry)
    {
        this.contact2AddressCountry = contact2AddressCountry;
    }

    public String getContact2Telephone()
    {
        return contact2Telephone;
    }

    public void setContact2Telephone(String contact2Telephone)
    {
        this.contact2Telephone = contact2Telephone;
    }

    public String getContact2Mobile()
    {
        return contact2Mobile;
    }

    public void setContact2Mobile(String contact2Mobile)
    {
        this.contact2Mobile = contact2Mobile;
    }

    /**
     * Only setSchoolEmail gives this a value other than "".
     */
    public String getSchoolEmail()
    {
        return schoolEmail;
    }

    public void setSchoolEmail(String schoolEmail)
    {
        this.schoolEmail = schoolEmail;
    }

    public String getStudyPlan()
    {
        return studyPlan;
    }

    public void setStudyPlan(String studyPlan)
    {
        this.studyPlan = studyPlan;
    }

    public String getProgram()
    {
        return program;
    }

    public void setProgram(String program)
    {
        this.program = program;
    }

    public String getEntry()
    {
        return entry;
    }

    public void setEntry(String entry)
    {
        this.entry = entry;
    }

    /**
     * Stays 0 unless setLevel is called, since the login result is never read for it.
     */
    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public String getPeriod()
    {
        return period;
    }

    public void setPeriod(String period)
    {
        this.period = period;
    }

    public boolean isScolarite()
    {
        return scolarite;
    }

    public void setScolarite(boolean scolarite)
    {
        this.scolarite = scolarite;
    }

    /**
     * Independent of isContact1Authorized: that one comes from the login result, while this flag
     * only changes through setContact1.
     */
    public boolean isContact1()
    {
        return contact1;
    }

    public void setContact1(boolean contact1)
    {
        this.contact1 = contact1;
    }

    /**
     * Likewise independent of isContact2Authorized and only changed through setContact2.
     */
    public boolean isContact2()
    {
        return contact2;
    }

    public void setContact2(boolean contact2)
    {
        this.contact2 = contact2;
    }

    public boolean isPhoto()
    {
        return photo;
    }

    public void setPhoto(boolean photo)
    {
        this.photo = photo;
    }

    public boolean isNaissance()
    {
        return naissance;
    }

    public void setNaissance(boolean naissance)
    {
        this.naissance = naissance;
    }

    public boolean isDimanchePlanning()
    {
        return dimanchePlanning;
    }

    public void setDimanchePlanning(boolean dimanchePlanning)
    {
        this.dimanchePlanning = dimanchePlanning;
    }

    public boolean isCoordonnees()
    {
        return coordonnees;
    }

    public void setCoordonnees(boolean coordonnees)
    {
        this.coordonnees = coordonnees;
    }

    /**
     * Like the other flags, this reads false after either constructor until its setter is called.
     */
    public boolean isSansAssociationDiplome()
    {
        return sansAssociationDiplome;
    }

    public void setSansAssociationDiplome(boolean sansAssociationDiplome)
    {
        this.sansAssociationDiplome = sansAssociationDiplome;
    }

    public boolean isAutorisation()
    {
        return autorisation;
    }

    /**
     * This setter is the only way autorisation becomes true, because neither constructor sets it
     * to anything but false.
     */
    public void setAutorisation(boolean autorisation)
    {
        this.autorisation = autorisation;
    }
}
