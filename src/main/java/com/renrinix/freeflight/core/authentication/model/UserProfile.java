/*
 * Holds a user's profile fields for Gson, which maps publicName to the academy_id key and the
 * others to their annotated keys; the no-argument constructor sets every field to an empty string
 * rather than null.
 */
package com.renrinix.freeflight.core.authentication.model;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("academy_id")
    public String publicName;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("email")
    public String email;

    public UserProfile(){
        this("","","","");
    }

    public UserProfile(String publicName, String firstName, String lastName, String email){
        this.publicName = publicName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }
}
