/*
 * Declares how a settings screen gets its content: buildCategories turns a model, its settings
 * model and an optional gamepad model and relative position controller into categories, and
 * isFpvEnabled answers an FPV question from the same inputs.
 */
package com.renrinix.freeflight.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.settings.model.SettingsCategory;

import java.util.List;

public interface ISettingsBuilder<T extends Model, U extends Model, V extends Model>
{
    /**
     * The gamepad model and relative position controller may be null, but the returned list itself
     * must not be null.
     */
    @NonNull
    List<SettingsCategory<T, U>> buildCategories(@NonNull Context context,
         @NonNull T model, @NonNull U settingsModel, @Nullable V gamePadModel, @Nullable RelativePositionController relativePositionController);

    boolean isFpvEnabled(@NonNull Context context, @NonNull T model,
                         @NonNull U settingsModel, @Nullable V gamePadModel);
}
