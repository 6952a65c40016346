/*
 * Displays the legal mentions HTML from the app's assets in a WebView, choosing a file for the
 * device language. When opened with the splash-screen extra, it offers accept and refuse.
 * Accepting stores a flag in private preferences and moves on to the next screen, while refusing
 * just closes. Otherwise both choices are hidden and a back button is shown. A ProductColor
 * listener repaints the background on theme changes, and the splash image is loaded for the root
 * view at display size.
 */
package com.renrinix.freeflight.about;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.BitmapCache;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class LegalMentionsActivity extends AppCompatActivity {
    /**
     * Preference key that records acceptance; it embeds a version suffix, so a new key reads as
     * not accepted.
     */
    public static final String PREFS_LEGALS_MENTIONS_ACCEPTED = "legal_mentions_accepted_5.2";
    public static final String SHARED_PREFERENCES_LEGALS_MENTIONS_NAME = "legal_mentions_shared_preferences";
    public static final String EXTRA_IS_FROM_SPLASH_SCREEN = "is_from_splash_screen";

    private static final String LEGALS_MENTIONS_VERSION = "5.2";
    private static final String FILE_EXT = ".html";
    private static final String COUNTRY_PREFIX = "-r";
    private static final String FILE_BASE = "legal_mentions/legals_mentions-";
    private static final String URL_BASE = "file:///android_asset/";
    private static final String DEFAULT_URL = URL_BASE + FILE_BASE + Locale.ENGLISH.getLanguage() + FILE_EXT;

    private ProductColor mProductColor;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_mentions);
        mRootView = findViewById(R.id.layout_legal_mentions_root);
        mProductColor = new ProductColor(this);
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener() {
            @Override
            public void onThemeChanged() {
                applyUiTheme();
            }
        });
        boolean isFromSplashScreen = false;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or a missing extra both lead to the non-splash mode.
            isFromSplashScreen = intent.getBooleanExtra(EXTRA_IS_FROM_SPLASH_SCREEN, false);
        }

        TextView acceptTxt = ((TextView) findViewById(R.id.text_legal_mentions_accept));
        TextView refuseTxt = ((TextView) findViewById(R.id.text_legal_mentions_refuse));

        if (isFromSplashScreen) {
            FontUtils.applyFont(this, acceptTxt);
            acceptTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_LEGALS_MENTIONS_NAME,
                                                                               MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(PREFS_LEGALS_MENTIONS_ACCEPTED, true);
                    // apply writes to disk in the background but updates the in-memory value at
                    // once, so the next screen reading the flag sees true.
                    editor.apply();
                    LegalMentionsActivityStarter.startNextActivity(LegalMentionsActivity.this);
                    // Finished after the next activity starts, so going back from it does not
                    // return here.
                    finish();
                }
            });

            FontUtils.applyFont(this, refuseTxt);
            refuseTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing leaves the acceptance flag unset and only closes this screen.
                    finish();
                }
            });
        }
        else {
            // Outside the splash flow, accept and refuse are hidden and the back button below
            // replaces them.
            acceptTxt.setVisibility(View.GONE);
            refuseTxt.setVisibility(View.GONE);

            ImageButton backBtn = (ImageButton) findViewById(R.id.image_legal_mentions_button_back);
            backBtn.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backBtn.getDrawable()));
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLifeCycle.onBackPressed(LegalMentionsActivity.this);
                }
            });
        }

        WebView webview = ((WebView) findViewById(R.id.legalMentionsWebView));
        // Loads the localized asset when it exists, otherwise the English default chosen by
        // getUrl.
        webview.loadUrl(getUrl());
        webview.setBackgroundColor(Color.TRANSPARENT);
        BitmapCache bitmapCache = CoreManager.getInstance().getBitmapCache();
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Loads the splash image for the root view at the full display size held in screenSize.
        bitmapCache.loadBitmap(R.drawable.splash_bg, mRootView, screenSize.x, screenSize.y);
    }

    @NonNull
    private String getUrl() {
        // For a zh locale with country TW, the name becomes
        // legal_mentions/legals_mentions-zh-rTW.html; for fr, it is
        // legal_mentions/legals_mentions-fr.html.
        String currLanguage = Locale.getDefault().getLanguage();
        String fileName;
        if (currLanguage.equals(Locale.CHINESE.getLanguage())) {
            // Handle chinese translations
            fileName = FILE_BASE + currLanguage + COUNTRY_PREFIX + Locale.getDefault().getCountry() + FILE_EXT;
        } else {
            fileName = FILE_BASE + currLanguage + FILE_EXT;
        }

        String url = DEFAULT_URL;
        try {
            // Opening the asset only checks that it exists; the stream is closed at once and the
            // WebView loads the file by URL.
            InputStream fp = getAssets().open(fileName);
            fp.close();
            // Reached only if both open and close succeed; any IOException leaves the English
            // default.
            url = URL_BASE + fileName;
        } catch (IOException exception) {
            // No localized file: fall back to the default one
        }
        return url;
    }

    private void applyUiTheme() {
        mRootView.setBackground(mProductColor.getProductBackgroundDrawable());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProductColor.setOnThemeChangedListener(null);
        mProductColor.destroy();
    }

}
