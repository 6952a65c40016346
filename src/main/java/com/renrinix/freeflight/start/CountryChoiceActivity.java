/*
 * Lets the user pick the drone's Wi-Fi country from a list of WifiCountry values, minus the first
 * and last, with US checked by default. OK applies the checked entry, or US if none is checked.
 * Back and Cancel both apply US. Every path stores the country on the current model when it is a
 * DroneModel, then closes the screen.
 */
package com.renrinix.freeflight.start;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class CountryChoiceActivity extends AppCompatActivity {
    private static final String TAG = "CountryChoiceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_country_choice);

        final ListView countryListView = (ListView) findViewById(R.id.list_wifi_country);

        List<WifiCountry> list = new ArrayList<>(EnumSet.allOf(WifiCountry.class));
        // Drop the first and the last country entries
        list.remove(list.size() - 1);
        list.remove(0);

        final CountryAdapter adapter = new CountryAdapter(this, list);
        countryListView.setAdapter(adapter);
        // Single choice mode is what makes getCheckedItemPosition in the OK handler return the
        // checked row.
        countryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        int defaultPosition = list.indexOf(WifiCountry.WIFI_COUNTRY_US);
        countryListView.setItemChecked(defaultPosition, true);
        // Scrolls the list so the preselected row is visible, not just checked.
        countryListView.setSelection(defaultPosition);

        Button okBtn = (Button) findViewById(R.id.button_ok);
        if (okBtn != null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = countryListView.getCheckedItemPosition();
                    // getCheckedItemPosition returns a negative value (ListView.INVALID_POSITION,
                    // -1) when no row is checked, so US is used instead.
                    if (position < 0) {
                        onCountrySelected(WifiCountry.WIFI_COUNTRY_US);
                    } else {
                        onCountrySelected(adapter.getItem(position));
                    }
                }
            });

            ThemeTintDrawable.tintBackgroundColor(okBtn, ContextCompat.getColor(this, R.color.green));
        }

        TextView cancelText = (TextView) findViewById(R.id.text_cancel);
        if (cancelText != null) {
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Runs after the views are set up and applies the app font to the whole content view tree.
        FontUtils.applyFont(this.getApplicationContext(),
                findViewById(android.R.id.content));
    }

    /**
     * Back does not simply close the screen: it applies US as though chosen, so leaving always
     * sets a country; the Cancel text routes here too.
     */
    @Override
    public void onBackPressed() {
        onCountrySelected(WifiCountry.WIFI_COUNTRY_US);
    }

    private void onCountrySelected(@NonNull WifiCountry wifiCountry) {
        Log.d(TAG, "onCountrySelected : " + wifiCountry);

        // Only a DroneModel takes the country; for any other model the choice is just logged.
        Model model = CoreManager.getInstance().getModelStore().getModel();
        if (model instanceof DroneModel) {
            DroneModel droneModel = (DroneModel) model;
            droneModel.setWifiCountry(wifiCountry);
        }

        // Calls super.onBackPressed rather than this.onBackPressed, since the override calls back
        // into this method and would loop; when not resumed it finishes through the transition
        // instead.
        if (ActivityLifeCycle.isResumed(this)) {
            super.onBackPressed();
        } else {
            supportFinishAfterTransition();
        }
    }

    /**
     * Renders each WifiCountry as a single TextView row, reusing recycled views.
     */
    private static class CountryAdapter extends ArrayAdapter<WifiCountry> {
        public CountryAdapter(Context context, List<WifiCountry> objects) {
            super(context, R.layout.country_choice_item, objects);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            Context context = getContext();
            TextView itemView;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                itemView = (TextView) inflater.inflate(R.layout.country_choice_item, parent, false);
                // The font is applied only on inflation; recycled views already carry it.
                FontUtils.applyFont(context, itemView);
            } else {
                itemView = (TextView) convertView;
            }

            // The row label comes from the country's context-localised name, not its enum name.
            itemView.setText(getItem(position).getName(context));

            return itemView;
        }
    }
}
