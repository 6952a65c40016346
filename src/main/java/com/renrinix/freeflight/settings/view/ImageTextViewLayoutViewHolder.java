/*
 * Generic holder that shows a settings entry's name, its text value and an image taken from the
 * entry's image resource. The views are looked up once in the constructor, fonts are applied to
 * both text views, and update sets all three views each time the holder is bound, so a reused row
 * never keeps a previous entry's text or image.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.ImageTextSettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

public class ImageTextViewLayoutViewHolder<T extends Model, U extends Model> extends SettingsViewHolder<ImageTextSettingsEntry<T, U>> {

    public final TextView mSettingsNameTextView, mValueTextView;
    public final ImageView mValueImage;

    public ImageTextViewLayoutViewHolder(@NonNull final View itemView) {
        super(itemView);

        mSettingsNameTextView = (TextView) itemView.findViewById(R.id.text_name);
        mValueTextView = (TextView) itemView.findViewById(R.id.text_value);
        mValueImage = (ImageView) itemView.findViewById(R.id.image_value);

        // The listener replaces any focus listener on the row and does nothing when focus changes.
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {}
        });

        final Context context = itemView.getContext();
        FontUtils.applyFont(context, mSettingsNameTextView);
        FontUtils.applyFont(context, mValueTextView);
    }

    @Override
    public void update(@NonNull final ImageTextSettingsEntry<T, U> value) {
        mSettingsNameTextView.setText(value.getName());
        mValueTextView.setText(value.getValue());
        // mImageRes is used as a drawable resource id and set again on every bind.
        mValueImage.setImageResource(value.mImageRes);
    }
}
