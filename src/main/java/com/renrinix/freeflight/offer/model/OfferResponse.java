/*
 * Mirrors the top-level JSON of the offers response: its country, lang, app, time and product
 * fields, plus the result array decoded into Offer objects.
 */
package com.renrinix.freeflight.offer.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferResponse {
    @SerializedName(NOTIFICATION_COUNTRY)
    public String country;

    @SerializedName(NOTIFICATION_LANG)
    public String lang;

    @SerializedName(NOTIFICATION_APP)
    public String app;

    /**
     * A primitive int, so a missing time key leaves it at 0 rather than null.
     */
    @SerializedName(NOTIFICATION_TIME)
    public int time;

    @SerializedName(NOTIFICATION_PRODUCT)
    public List<String> productList;

    @SerializedName(NOTIFICATION_RESULT)
    public List<Offer> mOfferList;

    private static final String NOTIFICATION_COUNTRY = "country";
    private static final String NOTIFICATION_LANG = "lang";
    private static final String NOTIFICATION_APP = "app";
    private static final String NOTIFICATION_TIME = "time";
    private static final String NOTIFICATION_PRODUCT = "product";
    private static final String NOTIFICATION_RESULT = "result";
}
