/*
 * Persists four interface settings (mini-map visibility, map type, hand launch and framing grid)
 * in a private SharedPreferences file, each under its own public key. Getters fall back to
 * defaults when nothing is stored, setters write through apply(), and reset() writes those same
 * defaults back explicitly. The store is exposed through getSharedPreferences() so a listener can
 * be registered on it. onPreferenceChanged() reports whether a changed key belongs to this set.
 */
package com.renrinix.freeflight.piloting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.piloting.model.InterfaceSettingsModel;

public class InterfacePreference implements ILocalPreference {

    /**
     * Name of the private preferences file that holds these four keys.
     */
    private static final String SHARED_PREFERENCES_KEY = "preset_interface_pref";

    public static final String SHOW_MAP_KEY = "show_map";

    @NonNull
    private final SharedPreferences mInterfaceSharedPreferences;

    public static final String MAP_TYPE_KEY = "map_type";

    public static final String HAND_LAUNCH_KEY = "hand_launch";

    public static final String SHOW_FRAMING_GRID_KEY = "show_framing_grid";

    public InterfacePreference(@NonNull Context context) {
        mInterfaceSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public int getMiniMapVisibility() {
        // With nothing stored the default visibility is used; the stored int is one of the
        // InterfaceSettingsModel.MAP_SHOW_* values.
        return mInterfaceSharedPreferences.getInt(SHOW_MAP_KEY, InterfaceSettingsModel.DEFAULT_MAP_VISIBILITY);
    }

    public void setMiniMapVisibility(int presetMode) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getter called right after already sees the new value.
        mInterfaceSharedPreferences.edit().putInt(SHOW_MAP_KEY, presetMode).apply();
    }

    public int getMapType() {
        // The default must stay equal to the value reset() writes, or a reset and a fresh
        // install would disagree.
        return mInterfaceSharedPreferences.getInt(MAP_TYPE_KEY, InterfaceSettingsModel.DEFAULT_MAP_TYPE);
    }

    public void setMapType(int presetMode) {
        mInterfaceSharedPreferences.edit().putInt(MAP_TYPE_KEY, presetMode).apply();
    }

    public boolean getHandLaunchEnabled() {
        // Hand launch defaults to off, and reset() writes the same false, so a reset store and an
        // empty one read alike.
        return mInterfaceSharedPreferences.getBoolean(HAND_LAUNCH_KEY, false);
    }

    public void setHandLaunchEnabled(boolean enabled) {
        mInterfaceSharedPreferences.edit().putBoolean(HAND_LAUNCH_KEY, enabled).apply();
    }

    public boolean getFramingGridEnabled() {
        return mInterfaceSharedPreferences.getBoolean(SHOW_FRAMING_GRID_KEY, false);
    }

    public void setFramingGridEnabled(boolean enabled) {
        mInterfaceSharedPreferences.edit().putBoolean(SHOW_FRAMING_GRID_KEY, enabled).apply();
    }

    /**
     * Writes each default explicitly, using the same defaults the getters fall back to, so
     * afterwards every getter returns what it would on an empty store.
     */
    public void reset() {
        setMiniMapVisibility(InterfaceSettingsModel.DEFAULT_MAP_VISIBILITY);
        setMapType(InterfaceSettingsModel.DEFAULT_MAP_TYPE);
        setHandLaunchEnabled(false);
        setFramingGridEnabled(false);
    }

    @Override
    @NonNull
    public SharedPreferences getSharedPreferences() {
        return mInterfaceSharedPreferences;
    }

    @Override
    public boolean onPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        // Returns true only for the four keys this class writes; a change under any other key in
        // the same file is ignored.
        return key.equals(SHOW_MAP_KEY) || key.equals(MAP_TYPE_KEY) || key.equals(HAND_LAUNCH_KEY) || key.equals(SHOW_FRAMING_GRID_KEY);
    }
}
