/*
 * Holds an academy user's email and username for Gson, which fills the fields through the
 * @SerializedName keys; there is no JSONObject constructor, so instances are built by the default
 * constructor and filled by Gson or the setters.
 */
package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

public class ARAcademyUser {
    //-------------------------------------------------------------------
    // # region Class attributes
    //-------------------------------------------------------------------

    private static final String                        ARACADEMY_USER_TAG                           = "ARAcademyUser";

    /**
     * JSON key names bound to the fields by the annotations below.
     */
    private static final String                        ARACADEMY_USER_EMAIL                         = "email";
    private static final String                        ARACADEMY_USER_NULL                          = "null";
    private static final String                        ARACADEMY_USER_USERNAME                      = "username";

    // # endregion Class attributes

    //-------------------------------------------------------------------
    // # region Class members
    //-------------------------------------------------------------------

    @SerializedName(ARACADEMY_USER_EMAIL)                                           protected String            userEmail                                                = "";
    /**
     * Both fields start as empty strings under the no-argument constructor, so a payload without a
     * key reads back as "" rather than null.
     */
    @SerializedName(ARACADEMY_USER_USERNAME)                                        protected String            userUsername                                             = "";

    // # endregion Class members

    //-------------------------------------------------------------------
    // # region Getters & Setters
    //-------------------------------------------------------------------

    public String getEmail()
    {
        return userEmail;
    }
    /**
     * Setters store the given reference as is, including null.
     */
    public void setEmail (String email)
    {
        userEmail = email;
    }

    public String getUsername()
    {
        return userUsername;
    }
    public void setUsername (String username)
    {
        userUsername = username;
    }

    // # endregion Getters & Setters

}
