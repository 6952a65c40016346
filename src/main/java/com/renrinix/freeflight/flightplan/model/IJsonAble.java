/*
 * Declares writing an object's state into a JSONObject and initialising it from one, and either
 * may throw JSONException.
 */
package com.renrinix.freeflight.flightplan.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJsonAble {

    void saveToJsonObject(@NonNull JSONObject jsonObject) throws JSONException;

    void initWithJsonObject(@NonNull JSONObject jsonObject) throws JSONException;
}
