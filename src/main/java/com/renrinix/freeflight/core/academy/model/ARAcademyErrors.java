package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Academy Errors
 */
public class ARAcademyErrors
{
    private static final String ARACADEMY_ERRORS_TAG = "ARAcademyErrors";
    private static final String ARACADEMY_ERRORS_NULL = "null";

    // JSON Tags
    private static final String ARACADEMY_ERRORS_EMAIL = "email";
    private static final String ARACADEMY_ERRORS_USERNAME = "username";
    private static final String ARACADEMY_ERRORS_PASSWORD = "password";
    private static final String ARACADEMY_ERRORS_EMAIL_ACADEMY = "email_academy";

    /*
     * Error on the email
     */
    @SerializedName(ARACADEMY_ERRORS_EMAIL)
    protected String errorsEmail = "";

    /*
     * Error on the username
     */
    @SerializedName(ARACADEMY_ERRORS_USERNAME)
    protected String errorsUsername = "";

    /*
     * Error on the password
     */
    @SerializedName(ARACADEMY_ERRORS_PASSWORD)
    protected String errorsPassword = "";

    /*
     * Error on the academy email
     */
    @SerializedName(ARACADEMY_ERRORS_EMAIL_ACADEMY)
    protected String errorsEmailAcademy = "";

    /**
     * Each field holds the server's error text for one input field. A key absent from the response
     * leaves an empty string, not null.
     */
    public ARAcademyErrors()
    {
    }

    /**
     * Get email
     *
     * @return email
     */
    public String getEmail()
    {
        // Returns the error text reported about the email, not an email address.
        return this.errorsEmail;
    }

    /**
     * Set email
     *
     * @param email The new email
     */
    public void setEmail(String email)
    {
        this.errorsEmail = email;
    }

    /**
     * Get username
     *
     * @return username
     */
    public String getUsername()
    {
        return this.errorsUsername;
    }

    /**
     * Set username
     *
     * @param username The new username
     */
    public void setUsername(String username)
    {
        this.errorsUsername = username;
    }

    /**
     * Get password
     *
     * @return password
     */
    public String getPassword()
    {
        // Returns the error text reported about the password, not a password.
        return this.errorsPassword;
    }

    /**
     * Set password
     *
     * @param password The new password
     */
    public void setPassword(String password)
    {
        this.errorsPassword = password;
    }

    /**
     * Get email_academy
     *
     * @return email_academy
     */
    public String getEmailAcademy()
    {
        // Error text for the "email_academy" key, kept apart from the plain email error.
        return this.errorsEmailAcademy;
    }

    /**
     * Set email_academy
     *
     * @param emailAcademy The new email_academy
     */
    public void setEmailAcademy(String emailAcademy)
    {
        this.errorsEmailAcademy = emailAcademy;
    }
}
