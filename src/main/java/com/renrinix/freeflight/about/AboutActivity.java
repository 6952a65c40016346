/*
 * Shows the app title with the installed version name, and a button that opens the legal mentions
 * screen. A ProductColor instance repaints the root background and the legal button whenever its
 * theme changes. It is created in onCreate and released in onDestroy. The back button hands off to
 * ActivityLifeCycle and gets a tinted icon.
 */
package com.renrinix.freeflight.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class AboutActivity extends AppCompatActivity {


    private ProductColor mProductColor;
    private Button mLegalMentionsButton;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mRootView = findViewById(R.id.layout_about_root);
        ImageButton backButton = (ImageButton) findViewById(R.id.button_about_back);
        TextView mTitleTextView = (TextView) findViewById(R.id.textview_about_title);
        TextView mVersionTextView = (TextView) findViewById(R.id.textview_about_version);
        mLegalMentionsButton = (Button) findViewById(R.id.button_about_legal_mentions);
        mProductColor = new ProductColor(this);
        // The theme is applied only through this callback; nothing in this class calls
        // applyUiTheme directly.
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener() {
            @Override
            public void onThemeChanged() {
                applyUiTheme();
            }
        });
        try {
            // Joins the title, the title extension and the installed versionName with single
            // spaces, in that order.
            mVersionTextView.setText(String.format("%s %s %s", getString(R.string.main_title), getString(R.string.main_title_extension), getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version text keeps its layout value.
            e.printStackTrace();
        }
        FontUtils.applyFont(this, mTitleTextView);
        FontUtils.applyFont(this, mVersionTextView);
        FontUtils.applyFont(this, mLegalMentionsButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLifeCycle.onBackPressed(AboutActivity.this);
            }
        });
        backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));

        mLegalMentionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without the splash-screen extra, so the legal screen shows a back button
                // instead of accept and refuse.
                startActivity(new Intent(AboutActivity.this, LegalMentionsActivity.class));
            }
        });

    }

    private void applyUiTheme() {
        mRootView.setBackground(mProductColor.getProductBackgroundDrawable());
        mProductColor.apply(mLegalMentionsButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before destroy, so no theme callback reaches the views of this
        // finished activity.
        mProductColor.setOnThemeChangedListener(null);
        mProductColor.destroy();
    }

}
