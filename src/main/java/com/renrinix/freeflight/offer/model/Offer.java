/*
 * Holds one offer as Gson decodes it from the result array, with each field bound to the JSON key
 * held in the constants at the end of the class.
 */
package com.renrinix.freeflight.offer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Offer implements Serializable {
    @SerializedName(NOTIFICATION_ID)
    public String id;

    @SerializedName(NOTIFICATION_TYPE)
    public String type;

    @SerializedName(NOTIFICATION_DESCRIPTION)
    public String description;

    @SerializedName(NOTIFICATION_TITLE)
    public String title;

    @SerializedName(NOTIFICATION_BUTTON)
    public String buttonLabel;

    @SerializedName(NOTIFICATION_IMAGE)
    public String imageUrl;

    @SerializedName(NOTIFICATION_LINK)
    public String link;

    /**
     * The Gson built in OfferModule sets no date format, so this is parsed with Gson's default
     * date handling.
     */
    @SerializedName(NOTIFICATION_EXPIRATION)
    public Date expiration;

    /**
     * Upper-cases the raw type to match a constant name, e.g. "promo" gives PROMO. A null type
     * throws NullPointerException, and a value with no matching constant throws
     * IllegalArgumentException.
     */
    public OfferType getTypeEnum() {
        return OfferType.valueOf(type.toUpperCase());
    }

    private static final String NOTIFICATION_ID = "id";
    private static final String NOTIFICATION_TYPE = "type";
    private static final String NOTIFICATION_DESCRIPTION = "description";
    private static final String NOTIFICATION_TITLE = "title";
    private static final String NOTIFICATION_BUTTON = "button";
    private static final String NOTIFICATION_IMAGE = "image";
    private static final String NOTIFICATION_LINK = "link";
    private static final String NOTIFICATION_EXPIRATION = "expiration";
}
