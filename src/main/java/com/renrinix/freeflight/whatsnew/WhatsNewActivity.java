package com.renrinix.freeflight.whatsnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.whatsnew.model.Feature;
import com.renrinix.freeflight.whatsnew.model.Version;

import java.util.List;

/**
 * The new features of one version, one page each. Once shown, the version is known and is not
 * shown again at start.
 */
public class WhatsNewActivity extends AppCompatActivity {

    /**
     * Key of the serialized Version in the starting intent. Only getStartingIntent puts it there.
     */
    private static final String EXTRA_VERSION = "version";

    @NonNull
    public static Intent getStartingIntent(@NonNull Context context, @NonNull Version version) {
        Intent intent = new Intent(context, WhatsNewActivity.class);
        intent.putExtra(EXTRA_VERSION, version);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_new);

        final Version version = (Version) getIntent().getSerializableExtra(EXTRA_VERSION);
        // Started without a version, the screen closes at once and records nothing as known.
        if (version == null) {
            finish();
            return;
        }
        // Recorded as soon as the screen is created, before any page is seen, so closing it at
        // once still counts as shown.
        WhatsNewManager.addToKnownVersions(this, version.name);

        final List<Feature> features = version.features;
        ViewPager pager = (ViewPager) findViewById(R.id.whats_new_pager);
        // One page per feature, in list order. A version with no features gives a pager with no
        // pages.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Feature feature = features.get(position);
                // Only the three resource ids reach the page, so a feature is fully described by
                // them.
                return WhatsNewPageFragment.newInstance(feature.imageRes, feature.titleRes, feature.textRes);
            }

            @Override
            public int getCount() {
                return features.size();
            }
        });

        // Closing is only finish(); the version was already recorded above.
        Button closeButton = (Button) findViewById(R.id.whats_new_close);
        FontUtils.applyFont(this, closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
