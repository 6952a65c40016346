/*
 * Binds a plain settings row that shows an entry's name and value as text, with no input handling.
 * The constructor finds the two text views and applies the app font, and update copies both
 * strings each time a row is bound.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.TextSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

public class TextViewLayoutViewHolder<T extends Model, U extends Model> extends SettingsViewHolder<TextSettingsEntry<T, U>> {

    public final TextView mSettingsNameTextView;
    public final TextView mValueTextView;

    public TextViewLayoutViewHolder(@NonNull View itemView) {
        super(itemView);

        mSettingsNameTextView = itemView.findViewById(R.id.text_view_name);
        mValueTextView  = itemView.findViewById(R.id.text_value);

        // Focus changes on the row trigger no action.
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // Do nothing
            }
        });

        Context context = itemView.getContext();
        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mValueTextView);
    }

    @Override
    public void update(@NonNull TextSettingsEntry<T, U> item) {
        // Both texts are overwritten on every bind, so a recycled holder shows nothing from the
        // row it displayed before.
        mSettingsNameTextView.setText(item.getName());
        mValueTextView.setText(item.getValue());
    }
}
