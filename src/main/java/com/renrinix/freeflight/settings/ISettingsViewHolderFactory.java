/*
 * Creates the view holder for one row of a settings list from the view type that the adapter
 * reports for that row, so each kind of SettingsEntry value gets its own layout.
 */
package com.renrinix.freeflight.settings;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.SettingsEntry;
import com.renrinix.freeflight.settings.view.SettingsViewHolder;

public interface ISettingsViewHolderFactory<T extends Model, U extends Model>
{
    /**
     * The viewType given here is the value from SettingsEntry.getValueType that
     * SettingsEntryAdapter returns in getItemViewType.
     */
    SettingsViewHolder<SettingsEntry<?, ?, T, U>> create(@NonNull LayoutInflater layoutInflater,
                                                         @NonNull ViewGroup viewGroup, int viewType);
}
