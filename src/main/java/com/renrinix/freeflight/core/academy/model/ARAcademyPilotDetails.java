/*
 * Holds a pilot's public details as Gson reads them from JSON: a status line, a website, handles
 * on several online services, a biography and an avatar. Each JSON key is bound to a protected
 * field through @SerializedName. Each getter and setter reads or writes its field directly, with
 * no conversion or validation, so the object stores exactly what was parsed or set. Nothing is
 * computed from one field to another, and no call order is required.
 */
package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

/**
 * The fields are protected, so a subclass can read and write them without going through the
 * accessors below.
 */
public class ARAcademyPilotDetails {
    
    private static final String ARACADEMY_PILOTDETAILS_NULL = "null";
    private static final String ARACADEMY_PILOTDETAILS_TAG = ARAcademyPilotDetails.class.getSimpleName();
    
    /**
     * Each key constant is the JSON property name for the field annotated with it, so editing a
     * constant changes what Gson reads and writes. Renaming a Java field has no such effect.
     */
    private static final String ARACADEMY_PILOTDETAILS_WEBSITE = "website";  
    /**
     * The status is free text; no set of allowed values is enforced here.
     */
    private static final String ARACADEMY_PILOTDETAILS_STATUS = "status";
    private static final String ARACADEMY_PILOTDETAILS_PSN = "psn";
    private static final String ARACADEMY_PILOTDETAILS_XBOX_LIVE = "xbox_live";
    private static final String ARACADEMY_PILOTDETAILS_TWITTER = "twitter";
    private static final String ARACADEMY_PILOTDETAILS_GOOGLE_PLUS = "google_plus";
    private static final String ARACADEMY_PILOTDETAILS_YOUTUBE = "youtube";
    private static final String ARACADEMY_PILOTDETAILS_MSN = "msn";
    private static final String ARACADEMY_PILOTDETAILS_FACEBOOK = "facebook";
    private static final String ARACADEMY_PILOTDETAILS_SKYPE = "skype";
    private static final String ARACADEMY_PILOTDETAILS_GMAIL = "gmail";
    private static final String ARACADEMY_PILOTDETAILS_STEAM = "steam";
    private static final String ARACADEMY_PILOTDETAILS_BIOGRAPHY = "biography";
    private static final String ARACADEMY_PILOTDETAILS_AVATAR = "avatar";
    
    /**
     * Every field starts as the empty string, because Gson builds the object through the implicit
     * no-arg constructor. A key missing from the JSON keeps "", but a key present with JSON null
     * stores null, so any getter here can return null.
     */
    @SerializedName(ARACADEMY_PILOTDETAILS_WEBSITE)
    protected String pilotDetailsWebsite = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_STATUS)
    protected String pilotDetailsStatus = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_PSN)
    protected String pilotDetailsPsn = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_XBOX_LIVE)
    protected String pilotDetailsXboxLive = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_TWITTER)
    protected String pilotDetailsTwitter = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_GOOGLE_PLUS)
    protected String pilotDetailsGooglePlus = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_YOUTUBE)
    protected String pilotDetailsYoutube = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_MSN)
    protected String pilotDetailsMsn = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_FACEBOOK)
    protected String pilotDetailsFacebook = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_SKYPE)
    protected String pilotDetailsSkype = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_GMAIL)
    protected String pilotDetailsGmail = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_STEAM)
    protected String pilotDetailsSteam = "";
    @SerializedName(ARACADEMY_PILOTDETAILS_BIOGRAPHY)
    protected String pilotDetailsBiography = "";
    /**
     * The avatar value is kept as the plain string received; nothing in this class fetches,
     * resolves or checks it.
     */
    @SerializedName(ARACADEMY_PILOTDETAILS_AVATAR)
    protected String pilotDetailsAvatar = "";
    
    /**
     * Getters hand back the stored reference itself; String is immutable, so callers cannot alter
     * this object through it.
     */
    public String getWebsite() {
        return pilotDetailsWebsite;
    }
    
    /**
     * Setters store the argument as given, null included, with no trimming or format check; the
     * matching getter later returns that same value unchanged.
     */
    public void setWebsite(String website) {
        this.pilotDetailsWebsite = website;
    }
    
    public String getStatus() {
        return pilotDetailsStatus;
    }
    
    public void setStatus(String status) {
        this.pilotDetailsStatus = status;
    }
    
    public String getPsn() {
        return pilotDetailsPsn;
    }
    
    public void setPsn(String Psn) {
        this.pilotDetailsPsn = Psn;
    }
    
    public String getXboxLive() {
        return pilotDetailsXboxLive;
    }
    
    public void setXboxLive(String xboxLive) {
        this.pilotDetailsXboxLive = xboxLive;
    }
    
    public String getTwitter() {
        return pilotDetailsTwitter;
    }
    
    public void setTwitter(String twitter) {
        this.pilotDetailsTwitter = twitter;
    }
    
    public String getGooglePlus() {
        return pilotDetailsGooglePlus;
    }
    
    public void setGooglePlus(String googlePlus) {
        this.pilotDetailsGooglePlus = googlePlus;
    }
    
    public String getYoutube() {
        return pilotDetailsYoutube;
    }
    
    public void setYoutube(String youtube) {
        this.pilotDetailsYoutube = youtube;
    }
    
    public String getMsn() {
        return pilotDetailsMsn;
    }
    
    public void setMsn(String msn) {
        this.pilotDetailsMsn = msn;
    }
    
    public String getFacebook() {
        return pilotDetailsFacebook;
    }
    
    public void setFacebook(String facebook) {
        this.pilotDetailsFacebook = facebook;
    }
    
    public String getSkype() {
        return pilotDetailsSkype;
    }
    
    public void setSkype(String skype) {
        this.pilotDetailsSkype = skype;
    }
    
    public String getGmail() {
        return pilotDetailsGmail;
    }
    
    public void setGmail(String gmail) {
        this.pilotDetailsGmail = gmail;
    }
    
    public String getSteam() {
        return pilotDetailsSteam;
    }
    
    public void setSteam(String steam) {
        this.pilotDetailsSteam = steam;
    }
    
    public String getBiography() {
        return pilotDetailsBiography;
    }
    
    public void setBiography(String biography) {
        this.pilotDetailsBiography = biography;
    }
    
    public String getAvatar() {
        return pilotDetailsAvatar;
    }
    
    public void setAvatar(String avatar) {
        this.pilotDetailsAvatar = avatar;
    }
}
