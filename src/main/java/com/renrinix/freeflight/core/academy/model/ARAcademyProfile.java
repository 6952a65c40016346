/*
 * Holds an academy user's full profile as Gson reads it from JSON. It covers identity and
 * civility, phone and address, a nested user and country, social handles, email consent flags,
 * location, tags, a flight number, a biography and comments. The fields are public and each also
 * has a pass-through getter and setter, so direct field access and the accessors always agree.
 * clone() makes a field-by-field copy that can be edited without replacing values in the original.
 * Dates, the user and the country are decoded by Gson into their own objects.
 */
package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Implementing Cloneable is what lets Object.clone succeed inside clone(). Without it, super.clone
 * would throw CloneNotSupportedException, which clone() turns into an AssertionError.
 */
public class ARAcademyProfile implements Cloneable {
    
    private static final String ARACADEMY_PROFILE_NULL = "null";
    private static final String ARACADEMY_PROFILE_DATE_FORMAT = "yyyy-MM-dd";
    private static final String ARACADEMY_PROFILE_TAG = ARAcademyProfile.class.getSimpleName();
    
    /**
     * Each constant is the JSON key bound to the annotated field below, spelling included, so
     * editing a constant changes the mapping while renaming a Java field does not.
     */
    private static final String ARACADEMY_PROFILE_ID = "id";
    private static final String ARACADEMY_PROFILE_USER = "user";
    private static final String ARACADEMY_PROFILE_AVATAR = "avatar";
    private static final String ARACADEMY_PROFILE_STATUS = "status";
    private static final String ARACADEMY_PROFILE_CIVILITY = "civility";
    private static final String ARACADEMY_PROFILE_FIRST_NAME = "first_name";
    private static final String ARACADEMY_PROFILE_LAST_NAME = "last_name";
    private static final String ARACADEMY_PROFILE_BIRTH_DATE = "birth_date";
    private static final String ARACADEMY_PROFILE_PHONE = "phone";
    private static final String ARACADEMY_PROFILE_MOBILE = "mobile";
    private static final String ARACADEMY_PROFILE_ADDRESS_1 = "address_1";
    private static final String ARACADEMY_PROFILE_ADDRESS_2 = "address_2";
    private static final String ARACADEMY_PROFILE_ADDRESS_COMMENTS = "address_comments";
    private static final String ARACADEMY_PROFILE_POSTAL_CODE = "postal_code";
    private static final String ARACADEMY_PROFILE_CITY = "city";
    private static final String ARACADEMY_PROFILE_COUNTRY = "country";
    private static final String ARACADEMY_PROFILE_RUN_VISIBILITY = "run_visibility";
    private static final String ARACADEMY_PROFILE_WEBSITE = "website";
    private static final String ARACADEMY_PROFILE_FACEBOOK = "facebook";
    private static final String ARACADEMY_PROFILE_TWITTER = "twitter";
    private static final String ARACADEMY_PROFILE_GOOGLE_PLUS = "google_plus";
    private static final String ARACADEMY_PROFILE_YOUTUBE = "youtube";
    private static final String ARACADEMY_PROFILE_PSN = "psn";
    private static final String ARACADEMY_PROFILE_XBOX_LIVE = "xbox_live";
    private static final String ARACADEMY_PROFILE_GMAIL = "gmail";
    private static final String ARACADEMY_PROFILE_MSN = "msn";
    private static final String ARACADEMY_PROFILE_STEAM = "steam";
    private static final String ARACADEMY_PROFILE_SKYPE = "skype";
    private static final String ARACADEMY_PROFILE_EMAIL_ACADEMY = "email_academy";
    private static final String ARACADEMY_PROFILE_EMAIL_PARTNAIRS = "email_partnairs";
    private static final String ARACADEMY_PROFILE_MODIFICATION_DATE = "modification_date";
    private static final String ARACADEMY_PROFILE_LAT = "lat";
    private static final String ARACADEMY_PROFILE_LNG = "lng";
    private static final String ARACADEMY_PROFILE_TAGS = "tags";
    private static final String ARACADEMY_PROFILE_FLIGHT_NUMBER = "flight_number";
    private static final String ARACADEMY_PROFILE_BIOGRAPHY = "biography";
    private static final String ARACADEMY_PROFILE_COMMENTS = "comments";
    
    /**
     * The id defaults to 0 when the key is absent, since Gson only assigns primitives when the
     * JSON carries a value.
     */
    @SerializedName(ARACADEMY_PROFILE_ID)
    public int profileId;
    /**
     * This nested object is decoded by Gson from the user key using that class's own mapping. It
     * stays null when the key is missing.
     */
    @SerializedName(ARACADEMY_PROFILE_USER)
    public ARAcademyUser profileUser;
    /**
     * Each String field starts as the empty string, which survives only when its key is absent. An
     * explicit JSON null replaces it with null, so these getters can return null.
     */
    @SerializedName(ARACADEMY_PROFILE_AVATAR)
    public String profileAvatar = "";
    @SerializedName(ARACADEMY_PROFILE_STATUS)
    public String profileStatus = "";
    /**
     * Civility is stored as an int code; this class does not define what each value means.
     */
    @SerializedName(ARACADEMY_PROFILE_CIVILITY)
    public int profileCivility;
    @SerializedName(ARACADEMY_PROFILE_FIRST_NAME)
    public String profileFirstName = "";
    @SerializedName(ARACADEMY_PROFILE_LAST_NAME)
    public String profileLastName = "";
    /**
     * Gson turns the birth_date text into a Date using whatever date handling is configured on the
     * Gson instance doing the parsing. Text that does not match makes parsing fail, and a missing
     * key leaves null.
     */
    @SerializedName(ARACADEMY_PROFILE_BIRTH_DATE)
    public Date profileBirthDate;
    @SerializedName(ARACADEMY_PROFILE_PHONE)
    public String profilePhone = "";
    @SerializedName(ARACADEMY_PROFILE_MOBILE)
    public String profileMobile = "";
    @SerializedName(ARACADEMY_PROFILE_ADDRESS_1)
    public String profileAddress1 = "";
    @SerializedName(ARACADEMY_PROFILE_ADDRESS_2)
    public String profileAddress2 = "";
    @SerializedName(ARACADEMY_PROFILE_ADDRESS_COMMENTS)
    public String profileAddressComments = "";
    @SerializedName(ARACADEMY_PROFILE_POSTAL_CODE)
    public String profilePostalCode = "";
    @SerializedName(ARACADEMY_PROFILE_CITY)
    public String profileCity = "";
    /**
     * The country is decoded as its own object from the country key and stays null when the key is
     * absent.
     */
    @SerializedName(ARACADEMY_PROFILE_COUNTRY)
    public ARAcademyCountry profileCountry;
    /**
     * Booleans default to false, so a missing run_visibility key reads as false, the same as an
     * explicit false.
     */
    @SerializedName(ARACADEMY_PROFILE_RUN_VISIBILITY)
    public boolean profileRunVisibility;
    @SerializedName(ARACADEMY_PROFILE_WEBSITE)
    public String profileWebsite = "";
    @SerializedName(ARACADEMY_PROFILE_FACEBOOK)
    public String profileFacebook = "";
    @SerializedName(ARACADEMY_PROFILE_TWITTER)
    public String profileTwitter = "";
    @SerializedName(ARACADEMY_PROFILE_GOOGLE_PLUS)
    public String profileGooglePlus = "";
    @SerializedName(ARACADEMY_PROFILE_YOUTUBE)
    public String profileYoutube = "";
    @SerializedName(ARACADEMY_PROFILE_PSN)
    public String profilePsn = "";
    @SerializedName(ARACADEMY_PROFILE_XBOX_LIVE)
    public String profileXboxLive = "";
    @SerializedName(ARACADEMY_PROFILE_GMAIL)
    public String profileGmail = "";
    /**
     * The two email consent flags are declared apart from each other. Both default to false when
     * their keys are absent.
     */
    @SerializedName(ARACADEMY_PROFILE_EMAIL_ACADEMY)
    public boolean profileEmailAcademy;
    @SerializedName(ARACADEMY_PROFILE_MSN)
    public String profileMsn = "";
    @SerializedName(ARACADEMY_PROFILE_STEAM)
    public String profileSteam = "";
    @SerializedName(ARACADEMY_PROFILE_SKYPE)
    public String profileSkype = "";
    /**
     * The modification date is parsed the same way as the birth date and is null when the key is
     * absent.
     */
    @SerializedName(ARACADEMY_PROFILE_MODIFICATION_DATE)
    public Date profileModificationDate;
    @SerializedName(ARACADEMY_PROFILE_EMAIL_PARTNAIRS)
    public boolean profileEmailPartnairs;
    /**
     * Latitude and longitude are kept as strings rather than numbers. Gson's String handling also
     * accepts a JSON number here, storing 12.5 as the text "12.5", and no range check is made.
     */
    @SerializedName(ARACADEMY_PROFILE_LAT)
    public String profileLat = "";
    @SerializedName(ARACADEMY_PROFILE_LNG)
    public String profileLng = "";
    /**
     * Tags arrive and stay as one string; nothing here splits or normalises them.
     */
    @SerializedName(ARACADEMY_PROFILE_TAGS)
    public String profileTags = "";
    /**
     * The flight number defaults to 0 when the key is absent.
     */
    @SerializedName(ARACADEMY_PROFILE_FLIGHT_NUMBER)
    public int profileFlightNumber;
    @SerializedName(ARACADEMY_PROFILE_BIOGRAPHY)
    public String profileBiography = "";
    @SerializedName(ARACADEMY_PROFILE_COMMENTS)
    public String profileComments = "";
    
    /**
     * The accessors below are plain pass-throughs over the public fields, so a value written
     * directly to a field and one written through a setter are read back the same way.
     */
    public int getId() {
        return profileId;
    }
    
    public void setId(int id) {
        this.profileId = id;
    }
    
    public ARAcademyUser getUser() {
        return profileUser;
    }
    
    public void setUser(ARAcademyUser user) {
        this.profileUser = user;
    }
    
    public String getAvatar() {
        return profileAvatar;
    }
    
    public void setAvatar(String avatar) {
        this.profileAvatar = avatar;
    }
    
    public String getStatus() {
        return profileStatus;
    }
    
    public void setStatus(String status) {
        this.profileStatus = status;
    }
    
    public int getCivility() {
        return profileCivility;
    }
    
    public void setCivility(int civility) {
        this.profileCivility = civility;
    }
    
    public String getFirstName() {
        return profileFirstName;
    }
    
    public void setFirstName(String firstName) {
        this.profileFirstName = firstName;
    }
    
    public String getLastName() {
        return profileLastName;
    }
    
    public void setLastName(String lastName) {
        this.profileLastName = lastName;
    }
    
    /**
     * This returns the stored Date object itself, not a copy, so calling Date mutators on the
     * result changes this profile's birth date in place.
     */
    public Date getBirthDate() {
        return profileBirthDate;
    }
    
    /**
     * This stores the caller's Date reference, so later changes the caller makes to that Date
     * object show up here.
     */
    public void setBirthDate(Date birthDate) {
        this.profileBirthDate = birthDate;
    }
    
    public String getPhone() {
        return profilePhone;
    }
    
    public void setPhone(String phone) {
        this.profilePhone = phone;
    }
    
    public String getMobile() {
        return profileMobile;
    }
    
    public void setMobile(String mobile) {
        this.profileMobile = mobile;
    }
    
    public String getAddress1() {
        return profileAddress1;
    }
    
    public void setAddress1(String address1) {
        this.profileAddress1 = address1;
    }
    
    public String getAddress2() {
        return profileAddress2;
    }
    
    public void setAddress2(String address2) {
        this.profileAddress2 = address2;
    }
    
    public String getAddressComments() {
        return profileAddressComments;
    }
    
    public void setAddressComments(String addressComments) {
        this.profileAddressComments = addressComments;
    }
    
    public String getPostalCode() {
        return profilePostalCode;
    }
    
    public void setPostalCode(String postalCode) {
        this.profilePostalCode = postalCode;
    }
    
    public String getCity() {
        return profileCity;
    }
    
    public void setCity(String city) {
        this.profileCity = city;
    }

    public ARAcademyCountry getCountry() {
        return profileCountry;
    }
    
    public void setCountry(ARAcademyCountry country) {
        this.profileCountry = country;
    }

    public boolean getRunVisibility() {
        return profileRunVisibility;
    }
    
    public void setRunVisibility(boolean runVisibility) {
        this.profileRunVisibility = runVisibility;
    }
    
    public String getWebsite() {
        return profileWebsite;
    }
    
    public void setWebsite(String website) {
        this.profileWebsite = website;
    }
    
    public String getFacebook() {
        return profileFacebook;
    }
    
    public void setFacebook(String facebook) {
        this.profileFacebook = facebook;
    }
    
    public String getTwitter() {
        return profileTwitter;
    }
    
    public void setTwitter(String twitter) {
        this.profileTwitter = twitter;
    }
    
    public String getGooglePlus() {
        return profileGooglePlus;
    }
    
    public void setGooglePlus(String googlePlus) {
        this.profileGooglePlus = googlePlus;
    }
    
    public String getYoutube() {
        return profileYoutube;
    }
    
    public void setYoutube(String youtube) {
        this.profileYoutube = youtube;
    }
    
    public String getPsn() {
        return profilePsn;
    }
    
    public void setPsn(String psn) {
        this.profilePsn = psn;
    }
    
    public String getXboxLive() {
        return profileXboxLive;
    }
    
    public void setXboxLive(String xboxLive) {
        this.profileXboxLive = xboxLive;
    }
    
    public String getGmail() {
        return profileGmail;
    }
    
    public void setGmail(String gmail) {
        this.profileGmail = gmail;
    }
    
    public boolean getEmailAcademy() {
        return profileEmailAcademy;
    }
    
    public void setEmailAcademy(boolean emailAcademy) {
        this.profileEmailAcademy = emailAcademy;
    }
    
    public String getMsn() {
        return profileMsn;
    }
    
    public void setMsn(String msn) {
        this.profileMsn = msn;
    }
    
    public String getSteam() {
        return profileSteam;
    }
    
    public void setSteam(String steam) {
        this.profileSteam = steam;
    }
    
    public String getSkype() {
        return profileSkype;
    }
    
    public void setSkype(String skype) {
        this.profileSkype = skype;
    }
    
    /**
     * The same sharing rule as getBirthDate applies: the returned Date is the stored object.
     */
    public Date getModificationDate() {
        return profileModificationDate;
    }
    
    public void setModificationDate(Date modificationDate) {
        this.profileModificationDate = modificationDate;
    }

    public boolean getEmailPartnairs() {
        return profileEmailPartnairs;
    }
    
    public void setEmailPartnairs(boolean EmailPartnairs) {
        this.profileEmailPartnairs = EmailPartnairs;
    }

    public String getLat() {
        return profileLat;
    }
    
    public void setLat(String lat) {
        this.profileLat = lat;
    }
    
    public String getLng() {
        return profileLng;
    }
    
    public void setLng(String lng) {
        this.profileLng = lng;
    }
    
    public String getTags() {
        return profileTags;
    }
    
    public void setTags(String tags) {
        this.profileTags = tags;
    }
    
    public int getFlightNumber() {
        return profileFlightNumber;
    }
    
    public void setFlightNumber(int flightNumber) {
        this.profileFlightNumber = flightNumber;
    }

    public String getBiography() {
        return profileBiography;
    }
    
    public void setBiography(String biography) {
        this.profileBiography = biography;
    }
    
    public String getComments() {
        return profileComments;
    }
    
    public void setComments(String comments) {
        this.profileComments = comments;
    }

    /** A copy to edit; the user, country and dates are shared with this profile. */
    @Override
    public ARAcademyProfile clone() {
        // super.clone copies every field by value. Primitives and booleans are duplicated, and
        // Strings are shared but immutable, so a setter called on the copy leaves this profile's
        // field unchanged.
        try {
            return (ARAcademyProfile) super.clone();
        } catch (CloneNotSupportedException e) {
            // This line is not reached while the class implements Cloneable. Wrapping the checked
            // exception means callers of clone() need no try block.
            throw new AssertionError(e);
        }
    }
}
