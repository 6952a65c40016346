/*
 * Carries a password-reset exchange as Gson reads and writes it: an email and an errors object.
 * Both are exposed through plain getters and setters with no validation.
 */
package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

public class ARAcademyResetPassword {
    
    private static final String ARACADEMY_RESETPASSWORD_NULL = "null";
    private static final String ARACADEMY_RESETPASSWORD_TAG = ARAcademyResetPassword.class.getSimpleName();
    
    private static final String ARACADEMY_RESETPASSWORD_ERRORS = "errors";
    private static final String ARACADEMY_RESETPASSWORD_EMAIL = "email";
    
    /**
     * The errors object stays null when the JSON has no errors key, since the field has no
     * initializer.
     */
    @SerializedName(ARACADEMY_RESETPASSWORD_ERRORS)
    protected ARAcademyErrors resetPasswordErrors;
    @SerializedName(ARACADEMY_RESETPASSWORD_EMAIL)
    protected String resetPasswordEmail = "";
    
    public String getEmail() {
        return resetPasswordEmail;
    }
    
    public void setEmail(String email) {
        this.resetPasswordEmail = email;
    }
    
    public ARAcademyErrors getErrors() {
        return resetPasswordErrors;
    }
    
    public void setErrors(ARAcademyErrors errors) {
        this.resetPasswordErrors = errors;
    }
}
