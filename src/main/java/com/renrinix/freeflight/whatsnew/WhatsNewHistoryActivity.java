package com.renrinix.freeflight.whatsnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;
import com.renrinix.freeflight.whatsnew.model.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * The versions of the application; each opens the page of its new features.
 */
public class WhatsNewHistoryActivity extends AppCompatActivity {

    @NonNull
    public static Intent getStartingIntent(@NonNull Context context) {
        return new Intent(context, WhatsNewHistoryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_new_history);

        // A null list is treated like an empty one, so the screen shows no rows instead of
        // failing.
        List<Version> versions = WhatsNewManager.getVersionList(this);
        final List<Version> versionList = versions != null ? versions : new ArrayList<Version>();
        // Names keep the order of versionList, so a row position is also the index of its version.
        List<String> names = new ArrayList<>(versionList.size());
        for (Version version : versionList) {
            names.add(version.name);
        }

        ListView listView = (ListView) findViewById(R.id.whats_new_history_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes versionList directly, which holds because rows were built
                // from it in order.
                startActivity(WhatsNewActivity.getStartingIntent(WhatsNewHistoryActivity.this,
                                                                 versionList.get(position)));
            }
        });

        ImageButton backButton = (ImageButton) findViewById(R.id.whats_new_history_back);
        // Tints the back icon to the theme, replacing the drawable the layout set.
        backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
