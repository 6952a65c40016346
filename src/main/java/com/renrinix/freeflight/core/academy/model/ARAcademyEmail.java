package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Academy Email
 */
public class ARAcademyEmail
{
    private static final String ARACADEMY_EMAIL_TAG = "ARAcademyEmail";
    private static final String ARACADEMY_EMAIL_NULL = "null";

    // JSON Tags
    private static final String ARACADEMY_EMAIL_EMAIL = "email";
    /**
     * Key of the nested error object returned alongside the email.
     */
    private static final String ARACADEMY_EMAIL_ERRORS = "errors";

    /*
     * Email
     */
    @SerializedName(ARACADEMY_EMAIL_EMAIL)
    protected String emailEmail = "";

    /*
     * Errors
     */
    @SerializedName(ARACADEMY_EMAIL_ERRORS)
    protected ARAcademyErrors emailErrors = null;

    /**
     * Gson builds instances through this constructor. emailErrors has no object default, so it
     * stays null when the response has no "errors" key.
     */
    public ARAcademyEmail()
    {
    }

    /**
     * Get Email
     *
     * @return email
     */
    public String getEmail()
    {
        return this.emailEmail;
    }

    /**
     * Set email
     *
     * @param email The new email
     */
    public void setEmail(String email)
    {
        this.emailEmail = email;
    }

    /**
     * get error
     *
     * @return Errors of the email request
     */
    public ARAcademyErrors getErrors()
    {
        // Null unless the response carried an errors object, so check before use.
        return this.emailErrors;
    }

    /**
     * Set error
     *
     * @param errors The new errors
     */
    public void setErrors(ARAcademyErrors errors)
    {
        this.emailErrors = errors;
    }
}
