/*
 * Read-only entry pairing a drawable resource with a text value: subclasses produce the text in
 * readValue, hasChanged stores it when it differs by equals, and sendValue ignores input. The text
 * starts empty, so the first non-empty reading reports a change.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;

public abstract class ImageTextSettingsEntry<V extends Model, U extends Model> extends SettingsEntry<String, Void, V, U> {

    @DrawableRes
    public final int mImageRes;

    public ImageTextSettingsEntry(@NonNull final String name, @DrawableRes final int imageRes) {
        super(SettingsEntry.IMAGE_TEXT_VALUE, name, "");
        mImageRes = imageRes;
    }

    @Override
    protected boolean hasChanged(@NonNull final String oldValue, @NonNull final String newValue) {
        final boolean changed = !oldValue.equals(newValue);
        if (changed) {
            mValue = newValue;
        }
        return changed;
    }

    @Override
    public void sendValue(@NonNull final Void newValue) {

    }
}
