package fr.cyralin.grandeecole.models;

/**
 * The changes to send for the signed-in ISIC account (GEWebServicesAPI.updateUser). Every field
 * starts unset (null) and only the fields a caller sets are sent, so a screen that changes the
 * deals flag does not blank the mobile, and one that changes the mobile does not touch the
 * deals flag.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class GEUser {

    private Boolean dealsEnabled;
    private String mobile;
    private String newPassword;

    // CONSTRUCTOR

    public GEUser() {

        this.init();
    }

    private void init() {

        this.dealsEnabled = null;
        this.mobile = null;
        this.newPassword = null;
    }

    // GETTER / SETTER

    /**
     * Null when the deals flag was not set.
     */
    public Boolean getDealsEnabled() {

        return dealsEnabled;
    }

    public void setDealsEnabled(boolean dealsEnabled) {

        this.dealsEnabled = dealsEnabled;
    }

    /**
     * Null when the mobile was not set. An empty string is a value: it clears the number.
     */
    public String getMobile() {

        return mobile;
    }

    public void setMobile(String mobile) {

        this.mobile = mobile;
    }

    /**
     * Null when no new password was set. The account details screen always calls the setter, with
     * "" when the password fields are left empty, so an empty password means "keep the current
     * one" and is not sent either.
     */
    public String getNewPassword() {

        return newPassword;
    }

    public void setNewPassword(String newPassword) {

        this.newPassword = newPassword;
    }
}
