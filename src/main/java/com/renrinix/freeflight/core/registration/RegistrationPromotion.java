/*
 * Keeps one promotion's activation flag and serial in SharedPreferences under a caller-given id.
 * get builds an instance and fills it from stored values, load overwrites the flag from a server
 * JSON object and records the serial, and save writes both back, so load changes nothing on disk
 * until save runs.
 */
package com.renrinix.freeflight.core.registration;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.JsonReader;

import java.io.IOException;

public class RegistrationPromotion {

    /**
     * The only JSON field load reads; any other field in the object is skipped.
     */
    private static final String REQUEST_ACTIVATED_KEY = "discount_code_valid";

    /**
     * The flag is stored under the id itself and the serial under the id plus this suffix.
     */
    private static final String SERIAL_SUFFIX = "_serial";

    @NonNull
    private final SharedPreferences mSharedPreferences;
    @NonNull
    private final String mId;

    private boolean mActivated;

    @Nullable
    private String mSerial;

    @NonNull
    public static synchronized RegistrationPromotion get(
            @NonNull SharedPreferences preferences,
            @NonNull String id) {
        RegistrationPromotion item = new RegistrationPromotion(preferences, id);
        item.loadFromSharedPreferences();
        return item;
    }

    RegistrationPromotion(@NonNull SharedPreferences sharedPreferences, @NonNull String id) {
        mSharedPreferences = sharedPreferences;
        mId = id;
    }

    @Nullable
    public String getSerial() {
        return mSerial;
    }

    /**
     * Reads only when the id key exists; otherwise the instance stays not activated with a null
     * serial.
     */
    private void loadFromSharedPreferences() {
        if (mSharedPreferences.contains(mId)) {
            mActivated = mSharedPreferences.getBoolean(mId, false);
            mSerial = mSharedPreferences.getString(mId + SERIAL_SUFFIX, "");
        }
    }

    /**
     * If the object lacks the activation field, mActivated keeps its earlier value. The serial
     * comes from the argument, not from the JSON.
     */
    public void load(@NonNull JsonReader reader, @NonNull String serial) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (TextUtils.equals(name, REQUEST_ACTIVATED_KEY)) {
                mActivated = reader.nextBoolean();
            } else {
                reader.skipValue();
            }
        }
        mSerial = serial;
        reader.endObject();
    }

    public void save() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(mId, mActivated);
        editor.putString(mId + SERIAL_SUFFIX, mSerial);
        editor.apply();
    }

    public boolean isActivated() {
        return mActivated;
    }
}
