/*
 * Groups settings entries under an id, icon, title and description, with flags for showing a reset
 * button and for depending on a game pad. update and getVisibleSettingEntries both walk the entry
 * list in order and skip hidden entries, so an index from update lines up with a position in the
 * visible list. reset goes to every entry, hidden or not. The list passed in is stored and
 * returned as is, so changes made to it elsewhere show here.
 */
package com.renrinix.freeflight.settings.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SettingsCategory<T extends Model, U extends Model> {

    private final String mCategoryTitle;
    private final List<SettingsEntry<?, ?, T, U>> mSettingsEntries;
    private final String mDescription;
    private final int mId;
    @DrawableRes
    private int mIconResId;
    private final boolean mShowReset;
    private final boolean mGamePadDependent;

    public SettingsCategory(final int id, @DrawableRes final int iconResId, @NonNull final String title, @NonNull final String description,
                            @NonNull final List<SettingsEntry<?, ?, T, U>> settingsEntries) {
        // The short form shows the reset button and is not game-pad dependent.
        this(id, iconResId, title, description, settingsEntries, true, false);
    }

    public SettingsCategory(final int id, @DrawableRes final int iconResId, @NonNull final String title, @NonNull final String description,
                            @NonNull final List<SettingsEntry<?, ?, T, U>> settingsEntries, final boolean showReset, final boolean gamePadDependent) {
        mId = id;
        mIconResId = iconResId;
        mDescription = description;
        mCategoryTitle = title;
        mSettingsEntries = settingsEntries;
        mShowReset = showReset;
        mGamePadDependent = gamePadDependent;
    }

    public int getId() {
        return mId;
    }

    @DrawableRes
    public int getIconResId() {
        return mIconResId;
    }

    @NonNull
    public String getDescription() {
        return mDescription;
    }

    public boolean needShowResetButton() {
        return mShowReset;
    }

    @NonNull
    public String getShortDescription() {
        return mCategoryTitle;
    }

    public boolean isGamePadDependent() {
        return mGamePadDependent;
    }

    @NonNull
    public List<SettingsEntry<?, ?, T, U>> getSettingsEntries() {
        return mSettingsEntries;
    }

    /**
     * Returns the visible-list positions of entries whose update reported a change. For entries A
     * visible, B hidden and C visible, where only C changes, the result is [1]. Hidden entries are
     * neither updated nor counted.
     */
    @NonNull
    public List<Integer> update(@NonNull final T model, @NonNull final U otherModel) {
        final List<Integer> mUpdatesIndices = new ArrayList<>();
        int visibleIndex = 0;
        final int length = mSettingsEntries.size();
        for (int i = 0; i < length; i++) {
            final SettingsEntry<?, ?, T, U> entry = mSettingsEntries.get(i);
            // Visibility is read before entry.update, which may change it through
            // updateVisibility, so the count uses the visibility the entry had when the loop
            // reached it.
            if (entry.isVisible()) {
                final boolean updated = entry.update(model, otherModel);
                if (updated) {
                    mUpdatesIndices.add(visibleIndex);
                }
                visibleIndex++;
            }
        }
        return mUpdatesIndices;
    }

    public void reset(@NonNull final T model, @NonNull final U otherModel) {
        for (final SettingsEntry<?, ?, T, U> entry : mSettingsEntries) {
            entry.reset(model, otherModel);
        }
    }

    @NonNull
    public List<SettingsEntry<?, ?, T, U>> getVisibleSettingEntries() {
        final List<SettingsEntry<?, ?, T, U>> visibleSettingEntries = new ArrayList<>();
        for (final SettingsEntry<?, ?, T, U> settingEntry : mSettingsEntries) {
            if (settingEntry.isVisible()) {
                visibleSettingEntries.add(settingEntry);
            }
        }
        return visibleSettingEntries;
    }

    @IntDef(value = {
            CATEGORY_DEFAULT,
            CATEGORY_INTERFACE,
            CATEGORY_PILOTING,
            CATEGORY_SAFETY,
            CATEGORY_VIDEO,
            CATEGORY_NETWORK,
            CATEGORY_CONTROLLER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {}

    /**
     * Category ids for the Category annotation: CATEGORY_DEFAULT is -1 and the others run from 0
     * to 5.
     */
    public static final int CATEGORY_DEFAULT = -1;
    public static final int CATEGORY_INTERFACE = 0;
    public static final int CATEGORY_PILOTING = 1;
    public static final int CATEGORY_SAFETY = 2;
    public static final int CATEGORY_VIDEO = 3;
    public static final int CATEGORY_NETWORK = 4;
    public static final int CATEGORY_CONTROLLER = 5;

}
