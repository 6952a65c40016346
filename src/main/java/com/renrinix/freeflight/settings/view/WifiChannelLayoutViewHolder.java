/*
 * Shows one settings row made of a name label and a spinner listing the Wi-Fi channels held in the
 * entry's value. update fills the adapter with that list and selects the entry's current index. A
 * user choice at any other index is passed back through the entry's sendValue. Opening or closing
 * the spinner list climbs the view parents to an IBarDisplayer and shows a warning text while the
 * list is open, then passes null when it closes. The entry is kept in mEntry, which stays null
 * until the first update, so choices made before that call are dropped.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.ui.settings.IBarDisplayer;
import com.renrinix.freeflight.settings.model.WifiChannelSettingsEntry;
import com.renrinix.freeflight.settings.widget.WifiChannelInfo;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.view.CustomSpinner;

public class WifiChannelLayoutViewHolder<T extends Model, U extends Model> extends SettingsViewHolder<WifiChannelSettingsEntry<T, U>> {

    @NonNull
    private final ArrayAdapter<WifiChannelInfo> mAdapter;
    @Nullable
    private WifiChannelSettingsEntry<T, U> mEntry;
    @NonNull
    private final TextView mSettingsNameTextView;
    @NonNull
    private final CustomSpinner mValueSpinner;
    @Nullable
    private IBarDisplayer mBarDisplayer;

    public WifiChannelLayoutViewHolder(@NonNull final View itemView) {
        super(itemView);

        mSettingsNameTextView = (TextView) itemView.findViewById(R.id.text_name);
        mValueSpinner = (CustomSpinner) itemView.findViewById(R.id.spinner);

        // Both overrides keep the platform one-line text layout but replace its default item text
        // with the label from printChannelInfo, and reapply the app font on every bind, recycled
        // views included.
        mAdapter = new ArrayAdapter<WifiChannelInfo>(itemView.getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                // The cast holds because the root of android.R.layout.simple_list_item_1 is a
                // TextView.
                WifiChannelInfo info = getItem(position);
                ((TextView) v).setText(printChannelInfo(info));

                FontUtils.applyFont(getContext(), v);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);

                WifiChannelInfo info = getItem(position);
                ((TextView) v).setText(printChannelInfo(info));

                FontUtils.applyFont(getContext(), v);
                return v;
            }

            @NonNull
            private String printChannelInfo(@NonNull WifiChannelInfo info) {
                final Context context = getContext();

                // Builds band text + " " + band label + " - " + channel text + " " + channel
                // number; band 0 selects the 2.4 label and any other band value selects the 5
                // label, so band 0 with channel 6 ends in "- <channel text> 6".
                return context.getString(R.string.piloting_settings_network_band) + " " +
                        context.getString(info.band == 0  ? R.string.piloting_settings_network_2_4 : R.string.piloting_settings_network_5) + " - " +
                        context.getString(R.string.channel) + " " +
                        info.channel;
            }
        };
        mValueSpinner.setAdapter(mAdapter);
        // setSelection in update also fires this listener, so a position equal to the entry's
        // current selected index is not sent back; only a different choice is sent to the
        // entry.
        mValueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getItem(position) reads the list most recently loaded by update, so the value
                // sent always comes from the entry's current channel list.
                if (mEntry != null && position != mEntry.getValue().getSelectedIndex())
                    mEntry.sendValue(mAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mValueSpinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerOpenStateChangedListener() {
            @Override
            public void onOpenStateChanged(@NonNull Spinner spinner, boolean opened) {
                // The parent walk runs only until a displayer is found; after that mBarDisplayer
                // is cached and reused for every later open or close.
                findBarDisplayer(spinner);
                if (mBarDisplayer != null) {
                    String warning = opened ? spinner.getContext().getString(R.string.controller_channel_warning) : null;
                    mBarDisplayer.showBar(warning);
                }
            }
        });

        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        final Context context = itemView.getContext();

        FontUtils.applyFont(context, mValueSpinner);
        FontUtils.applyFont(itemView.getContext(), mSettingsNameTextView);
    }

    /**
     * Recursive climb that starts at the given view and stops at the first view implementing
     * IBarDisplayer or at a view with no parent; it does nothing once a displayer is cached.
     */
    private void findBarDisplayer(@NonNull View view) {
        if (mBarDisplayer == null) {
            if (view instanceof IBarDisplayer) {
                mBarDisplayer = ((IBarDisplayer) view);
            } else if (view.getParent() != null) {
                findBarDisplayer((View) view.getParent());
            }
        }
    }

    @Override
    public void update(@NonNull final WifiChannelSettingsEntry<T, U> value) {

        mEntry = value;
        mSettingsNameTextView.setText(value.getName());
        // Clearing before addAll replaces the old channels instead of appending to them, and the
        // notify refreshes the spinner before the selection is set.
        mAdapter.clear();
        mAdapter.addAll(value.getValue().getWifiChannelList());
        mAdapter.notifyDataSetChanged();
        // Runs after the list is reloaded so the index points into the new channels, and it must
        // lie within that list; the selection callback it can trigger sees an equal index and
        // sends nothing.
        mValueSpinner.setSelection(value.getValue().getSelectedIndex());
    }
}
