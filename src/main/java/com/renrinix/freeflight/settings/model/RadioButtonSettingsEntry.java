/*
 * Entry whose Integer value is chosen among two or three labelled radio buttons, each a
 * SettingsRadioButton with a name and an int. The public constructors differ only in the value
 * type they pass to the private one: TWO_RADIO_BUTTONS for the left/right form, which sets the
 * center to null, and THREE_RADIO_BUTTONS for the other. Subclasses supply readValue and
 * sendValue, and hasChanged stores the new Integer when equals says it differs.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.model.Model;

public abstract class RadioButtonSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<Integer, Integer, V, U> {

    @NonNull
    private final SettingsRadioButton mLeftButton;

    @Nullable
    private final SettingsRadioButton mCenterButton;

    @NonNull
    private final SettingsRadioButton mRightButton;

    @Nullable
    private final String mDescription;

    private boolean mEnabled;

    public RadioButtonSettingsEntry(@NonNull final String name,
                                    @NonNull final SettingsRadioButton leftButton,
                                    @NonNull final SettingsRadioButton rightButton,
                                    @Nullable final String description) {
        this(SettingsEntry.TWO_RADIO_BUTTONS_SETTINGS_VALUE, name, leftButton, null, rightButton, description);
    }

    /**
     * This form always reports the three-button type, even when center is passed as null; for two
     * buttons, callers use the four-argument constructor.
     */
    public RadioButtonSettingsEntry(@NonNull final String name,
                                    @NonNull final SettingsRadioButton left,
                                    @Nullable final SettingsRadioButton center,
                                    @NonNull final SettingsRadioButton right,
                                    @Nullable final String description) {
        this(SettingsEntry.THREE_RADIO_BUTTONS_SETTINGS_VALUE, name, left, center, right, description);
    }


    private RadioButtonSettingsEntry(final int valueType,
                                     @NonNull final String name,
                                     @NonNull final SettingsRadioButton leftButton,
                                     @Nullable final SettingsRadioButton centerButton,
                                     @NonNull final SettingsRadioButton rightButton,
                                     @Nullable final String description) {
        // The value starts at 0 before the first read, so a first reading of 0 is not reported as
        // a change.
        super(valueType, name, 0);
        mLeftButton = leftButton;
        mCenterButton = centerButton;
        mRightButton = rightButton;
        mDescription = description;
        // Separate from the base class's editable flag and starts true; neither update nor
        // hasChanged touches it, only setEnabled does.
        mEnabled = true;
    }

    @Override
    protected boolean hasChanged(@NonNull final Integer oldValue, @NonNull final Integer newValue) {
        // Compares by numeric value through equals, so two separately boxed 200s count as equal
        // and return false.
        if (!oldValue.equals(newValue)) {
            mValue = newValue;
            return true;
        }
        return false;
    }

    @NonNull
    public SettingsRadioButton getLeftButton() {
        return mLeftButton;
    }

    @Nullable
    public SettingsRadioButton getCenterButton() {
        return mCenterButton;
    }

    @NonNull
    public SettingsRadioButton getRightButton() {
        return mRightButton;
    }

    @Nullable
    public String getDescription() {
        return mDescription;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(final boolean enabled) {
        mEnabled = enabled;
    }


    public static class SettingsRadioButton {

        @NonNull
        private final String mName;

        private final int mValue;

        public SettingsRadioButton(@NonNull final String name, final int value) {
            mName = name;
            mValue = value;
        }

        @NonNull
        public String getName() {
            return mName;
        }

        public int getValue() {
            return mValue;
        }
    }

}
