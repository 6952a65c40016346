/*
 * Base of every settings row. It holds a name, a value-type code from the constants below,
 * visibility and editable flags, and the current value of type T; U is the type a subclass accepts
 * in sendValue. Each refresh goes through update, which asks the subclass to readValue from the
 * two models, runs the updateVisibility hook, and then calls hasChanged with the held and fresh
 * values. update never assigns mValue itself, so each hasChanged must store or merge the fresh
 * value, or getValue keeps returning the old one.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class SettingsEntry<T, U, V extends Model, W extends Model> {

    /**
     * Value-type codes, one per kind of row; each subclass passes its code to the constructor and
     * getValueType reports it. They are distinct ints from 0 to 24, listed again in the ValueType
     * annotation.
     */
    public static final int BOUNDED_VALUE = 0;
    public static final int EDITABLE_TEXT_VALUE = 1;
    public static final int TEXT_VALUE = 2;
    public static final int JOYSTICK_SETTINGS_VALUE = 3;
    public static final int TOGGLE_SETTINGS_VALUE = 4;
    public static final int BOOLEAN_SETTINGS_VALUE = 5;
    public static final int ACCESSORIES_SETTINGS_VALUE = 6;
    public static final int BUTTON_SETTINGS_VALUE = 7;
    public static final int POOL_SIZE_VALUE = 8;
    public static final int CIRCLING_DIRECTION_VALUE = 9;
    public static final int PITCH_MODE_VALUE = 10;
    public static final int WIFI_NAME_VALUE = 11;
    public static final int WIFI_LOCALISATION_VALUE = 12;
    public static final int WIFI_BAND_VALUE = 13;
    public static final int RETURN_HOME_DRONE_STATUS_VALUE = 14;
    public static final int TEXT_BUTTON_VALUE = 15;
    public static final int WIFI_CHANNEL_VALUE = 16;
    public static final int IMAGE_TEXT_VALUE = 17;
    public static final int JOYSTICK_WINGX_SETTINGS_VALUE = 18;
    public static final int GPS_STATUSES_SETTINGS_VALUE = 19;
    public static final int TWO_RADIO_BUTTONS_SETTINGS_VALUE = 20;
    public static final int THREE_RADIO_BUTTONS_SETTINGS_VALUE = 21;
    public static final int FPV_SETTINGS_VALUE = 22;
    public static final int PILOTING_SETTINGS = 23;
    public static final int BOUNDED_RECOMMENDED_VALUE = 24;

    private final int mValueType;
    private boolean mVisibility;
    private boolean mEditable;
    @NonNull
    private final String mName;
    @NonNull
    protected T mValue;

    protected SettingsEntry(final int valueType, @NonNull final String name, @NonNull final T value) {
        super();
        // New entries start visible and editable; SettingsCategory's update and visible list look
        // only at the visible flag.
        mVisibility = true;
        mEditable = true;
        mValueType = valueType;
        mName = name;
        mValue = value;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    public int getValueType() {
        return mValueType;
    }

    @NonNull
    public T getValue() {
        return mValue;
    }

    /**
     * Returns what hasChanged reports, which SettingsCategory.update uses to collect the positions
     * of changed rows. Visibility is refreshed after reading but before the comparison.
     */
    public boolean update(@NonNull final V model, @NonNull final W otherModel) {
        final T newValue = readValue(model, otherModel);
        updateVisibility();
        return hasChanged(mValue, newValue);
    }

    public abstract void sendValue(@NonNull final U newValue);

    /**
     * Does nothing by default; SettingsCategory.reset calls it on every entry, and overriding
     * entries reset their own storage.
     */
    public void reset(@NonNull final V model, @NonNull final W otherModel) {

    }

    public void setVisibility(final boolean visibility) {
        if (mVisibility != visibility) {
            mVisibility = visibility;
        }
    }

    public boolean isVisible() {
        return mVisibility;
    }

    public void setEditable(final boolean editable) {
        mEditable = editable;
    }

    public boolean isEditable() {
        return mEditable;
    }

    /**
     * Hook that does nothing by default, called on every update even when the value has not
     * changed.
     */
    protected void updateVisibility() {

    }

    @NonNull
    protected abstract T readValue(@NonNull final V model, @NonNull final W otherModel);

    protected abstract boolean hasChanged(@NonNull final T oldValue, @NonNull final T newValue);

    @IntDef(value = {
            BUTTON_SETTINGS_VALUE,
            ACCESSORIES_SETTINGS_VALUE,
            BOUNDED_VALUE,
            BOUNDED_RECOMMENDED_VALUE,
            BOOLEAN_SETTINGS_VALUE,
            CIRCLING_DIRECTION_VALUE,
            EDITABLE_TEXT_VALUE,
            FPV_SETTINGS_VALUE,
            IMAGE_TEXT_VALUE,
            GPS_STATUSES_SETTINGS_VALUE,
            JOYSTICK_SETTINGS_VALUE,
            JOYSTICK_WINGX_SETTINGS_VALUE,
            PILOTING_SETTINGS,
            PITCH_MODE_VALUE,
            POOL_SIZE_VALUE,
            RETURN_HOME_DRONE_STATUS_VALUE,
            TEXT_BUTTON_VALUE,
            TEXT_VALUE,
            THREE_RADIO_BUTTONS_SETTINGS_VALUE,
            TOGGLE_SETTINGS_VALUE,
            TWO_RADIO_BUTTONS_SETTINGS_VALUE,
            WIFI_BAND_VALUE,
            WIFI_CHANNEL_VALUE,
            WIFI_LOCALISATION_VALUE,
            WIFI_NAME_VALUE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ValueType {}

}
