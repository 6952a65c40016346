/*
 * Base for preset preferences: opens the private SharedPreferences file whose name the subclass
 * returns, and exposes it to subclasses and through ILocalPreference.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public abstract class APresetsPreference implements ILocalPreference {

    @NonNull
    protected final SharedPreferences mSharedPreferences;

    public APresetsPreference(Context context) {
        // getSharedPreferencesKey runs before the subclass constructor body, so it must return a
        // value that needs no subclass field.
        mSharedPreferences = context.getSharedPreferences(getSharedPreferencesKey(), Context.MODE_PRIVATE);
    }

    protected abstract String getSharedPreferencesKey();

    @Override
   @NonNull
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

}
