/*
 * Binds a settings row made of a label and one button to a button entry. update shows the entry's
 * name and button text, and enables the button only when the entry's value is true. A click calls
 * the entry's sendValue with null as the argument.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.ButtonSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

public class ButtonLayoutViewHolder<T extends Model, U extends Model> extends SettingsViewHolder<ButtonSettingsEntry<T, U>> {

    public final TextView mSettingsNameTextView;
    public final Button mButtonView;
    /**
     * Entry from the latest update; a click before any update does nothing.
     */
    private @Nullable ButtonSettingsEntry<T, U> mButtonSettingsEntry;

    public ButtonLayoutViewHolder(@NonNull final View itemView) {
        super(itemView);
        this.mSettingsNameTextView = ((TextView) itemView.findViewById(R.id.text_view_name));
        this.mButtonView = (Button) itemView.findViewById(R.id.button_setting_entry);
        this.mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonSettingsEntry != null)
                    mButtonSettingsEntry.sendValue(null);
            }
        });

        Context context = itemView.getContext();
        FontUtils.applyFont(context, this.mSettingsNameTextView);
        FontUtils.applyFont(context, this.mButtonView);
    }

    @Override
    public void update(@NonNull ButtonSettingsEntry<T, U> value) {
        mButtonSettingsEntry = value;
        this.mSettingsNameTextView.setText(mButtonSettingsEntry.getName());
        this.mButtonView.setText(mButtonSettingsEntry.getButtonName());
        // Here the entry's value decides whether the button can be pressed, not what it shows.
        this.mButtonView.setEnabled(mButtonSettingsEntry.getValue());
    }
}
