/*
 * Holds a two-position setting: a ToggleState value, the labels for its left and right positions,
 * and up to two optional description texts. The shorter constructors chain down to the
 * five-argument one, which always starts from a new ToggleState. Incoming states are compared
 * against the held one through hasChanged, which hands their fields to ToggleState.update.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.util.ToggleState;

public abstract class ToggleStateSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<ToggleState, Boolean, V, U> {

    @NonNull
    private final String mLeftStateName;

    @NonNull
    private final String mRightStateName;

    /**
     * Set from leftDescription in the five-argument constructor; the shorter constructors pass
     * either null or their single description here.
     */
    @Nullable
    private final String mDescription;

    /**
     * Null unless the five-argument constructor gets a rightDescription; the three- and
     * four-argument constructors always leave it null.
     */
    @Nullable
    private final String mAlternateRightDescription;

    public ToggleStateSettingsEntry(@NonNull final String name,
                                    @NonNull final String leftStateName,
                                    @NonNull final String rightStateName) {

        this(name, leftStateName, rightStateName, null);
    }

    public ToggleStateSettingsEntry(@NonNull final String name,
                                    @NonNull final String leftStateName,
                                    @NonNull final String rightStateName,
                                    @Nullable final String description) {

        // A single description fills the left slot, and the right one stays null.
        this(name, leftStateName, rightStateName, description, null);
    }

    public ToggleStateSettingsEntry(@NonNull final String name,
                                    @NonNull final String leftStateName,
                                    @NonNull final String rightStateName,
                                    @Nullable final String leftDescription,
                                    @Nullable final String rightDescription) {

        // Starts from a new ToggleState instead of one supplied by the caller; 4 is the fixed
        // first argument this class gives the base constructor.
        super(4, name, new ToggleState());
        mLeftStateName = leftStateName;
        mRightStateName = rightStateName;
        mDescription = leftDescription;
        mAlternateRightDescription = rightDescription;
    }

    @Override
    protected boolean hasChanged(@NonNull final ToggleState oldValue, @NonNull final ToggleState newValue) {
        // Only the enabled flag and toggle position of newValue reach oldValue.update, and its
        // return value is the change result; no other field of either state is looked at here.
        return oldValue.update(newValue.isSettingEnabled(), newValue.getToggleState());
    }

    @NonNull
    @Override
    public ToggleState getValue() {
        // Returns the base class's held state object itself, typed as ToggleState, so callers work
        // on the live value.
        return mValue;
    }

    @NonNull
    public String getLeftStateName() {
        return mLeftStateName;
    }

    @NonNull
    public String getRightStateName() {
        return mRightStateName;
    }

    @Nullable
    public String getDescription() {
        return mDescription;
    }

    @Nullable
    public String getAlternateRightDescription() {
        return mAlternateRightDescription;
    }
}
