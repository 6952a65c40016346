/*
 * This is the base for the settings row holders here: each subclass binds its views in its
 * constructor and is handed each entry to show through update.
 */
package com.renrinix.freeflight.settings.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SettingsViewHolder<T> extends RecyclerView.ViewHolder {

    protected SettingsViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void update(@NonNull T item);
}
