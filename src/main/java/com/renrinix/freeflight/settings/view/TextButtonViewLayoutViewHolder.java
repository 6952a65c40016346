/*
 * Binds a settings row that shows a name, a value text and a button whose taps go to the bound
 * entry. The constructor looks up the views, wires the button click, applies the font and resolves
 * the two value colors once. update stores the entry so later taps reach it, then fills in the
 * texts and picks the value color.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.TextButtonSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

public class TextButtonViewLayoutViewHolder<T extends Model, U extends Model> extends SettingsViewHolder<TextButtonSettingsEntry<T, U>> {

    @NonNull
    public final TextView mSettingsNameTextView;
    @NonNull
    public final TextView mValueTextView;
    @NonNull
    public final Button mValueButton;

    @ColorInt
    private final int mMainColor;
    @ColorInt
    private final int mWarnColor;

    /**
     * This holds the entry from the latest update call, and it is null before the first call, so a
     * tap at that point is ignored.
     */
    @Nullable
    private TextButtonSettingsEntry<T, U> mEntry;

    public TextButtonViewLayoutViewHolder(@NonNull View itemView) {
        super(itemView);

        mSettingsNameTextView = itemView.findViewById(R.id.text_name);
        mValueTextView = itemView.findViewById(R.id.text_value);

        mValueButton = itemView.findViewById(R.id.button_value);
        // mEntry is read at click time rather than captured here, so after the holder is rebound a
        // tap reaches the newest entry.
        mValueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEntry != null) {
                    mEntry.onButtonClicked();
                }
            }
        });

        // The listener is empty, so a focus change on the row triggers no action.
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // Do nothing
            }
        });

        Context context = itemView.getContext();
        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mValueTextView);
        FontUtils.applyFont(context, mValueButton);

        // The colors are resolved once per holder instead of on every update.
        mMainColor = ContextCompat.getColor(context, R.color.transparent_white);
        mWarnColor = ContextCompat.getColor(context, R.color.dark_red);
    }

    @Override
    public void update(@NonNull TextButtonSettingsEntry<T, U> item) {
        mEntry = item;

        mSettingsNameTextView.setText(item.getName());
        mValueTextView.setText(item.getValue());

        // A warning shows the value in dark red, and otherwise it is transparent white. The color
        // is set on every bind, so a reused holder does not keep a warning color from an earlier
        // row.
        mValueTextView.setTextColor(item.shouldWarn() ? mWarnColor : mMainColor);
        mValueButton.setText(item.mButtonName);
    }
}
