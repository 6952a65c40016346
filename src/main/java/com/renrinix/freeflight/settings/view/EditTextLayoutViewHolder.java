/*
 * Binds a settings row holding a label and a text field to a text entry. update shows the entry's
 * name and current text. Pressing the keyboard's done action with non-empty text hands that text
 * to the entry's sendValue.
 */
package com.renrinix.freeflight.settings.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.EditTextSettingsEntry;

public class EditTextLayoutViewHolder<T extends Model, U extends Model> extends SettingsViewHolder<EditTextSettingsEntry<T, U>> {

    public final TextView mSettingsNameTextView;
    public final EditText mEditText;
    private @Nullable EditTextSettingsEntry<T, U> mEditTextSettingsEntry;

    public EditTextLayoutViewHolder(@NonNull final View itemView) {
        super(itemView);
        this.mSettingsNameTextView = ((TextView) itemView.findViewById(R.id.text_view_name));
        this.mEditText = (EditText) itemView.findViewById(R.id.editText);
        this.mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Read on every editor action, but used only for the done action.
                String newDeviceName = textView.getText().toString();

                // Empty text is never sent, and other actions such as next are ignored.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        && !newDeviceName.equalsIgnoreCase("")) {

                    if (mEditTextSettingsEntry != null) {
                        mEditTextSettingsEntry.sendValue(newDeviceName);
                    }
                }
                // Returning false leaves the action unconsumed, so the platform's default handling
                // for it still runs.
                return false;
            }
        });

        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

            }
        });
    }

    @Override
    public void update(@NonNull EditTextSettingsEntry<T, U> value) {
        mEditTextSettingsEntry = value;
        this.mSettingsNameTextView.setText(value.getName());
        // setText does not go through the editor action listener, so binding sends nothing back.
        this.mEditText.setText(value.getValue());
    }
}
