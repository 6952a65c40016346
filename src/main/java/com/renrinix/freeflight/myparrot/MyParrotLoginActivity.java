package com.renrinix.freeflight.myparrot;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.core.authentication.client.ApcModule;
import com.renrinix.freeflight.core.authentication.client.ApcService;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

/**
 * Sign-in to the user's account: the account server's sign-in page, in a web view. Once the user
 * has signed in, the server sends the page to an address carrying the session token (apcToken
 * parameter); the session is opened with it and the screen ends with RESULT_OK.
 */
public class MyParrotLoginActivity extends AppCompatActivity {

    private static final String PARAM_APC_TOKEN = "apcToken";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private boolean mConnecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_parrot_login);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_my_parrot_login);
        mWebView = (WebView) findViewById(R.id.webview_my_parrot_login);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!onUrl(url)) {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });

        ImageButton backButton = (ImageButton) findViewById(R.id.button_my_parrot_login_back);
        backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setting a result gives the caller RESULT_CANCELED.
                finish();
            }
        });

        mWebView.loadUrl(ApcModule.getLoginUrl());
    }

    /**
     * @return true when the address carries the session token, which then opens the session
     */
    private boolean onUrl(@Nullable String url) {
        if (url == null) {
            return false;
        }
        final String token = Uri.parse(url).getQueryParameter(PARAM_APC_TOKEN);
        // An empty token counts as none.
        if (token == null || token.isEmpty()) {
            return false;
        }
        // This still returns true while connecting, so the token address is held back either way.
        if (!mConnecting) {
            mConnecting = true;
            mWebView.stopLoading();
            mWebView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            final AuthenticationManager authenticationManager = CoreManager.getInstance().getAuthenticationManager();
            authenticationManager.connect(token, new ApcService.APCRequestListener<Void>() {
                @Override
                public void onResult(boolean success, Void data) {
                    onConnectionResult(success);
                }
            });
        }
        return true;
    }

    private void onConnectionResult(boolean success) {
        // Cleared so that the reloaded page can connect again.
        mConnecting = false;
        // The answer can arrive after the user has left the screen; then nothing is shown.
        if (isFinishing()) {
            return;
        }
        if (success) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, R.string.academy_error_connection, Toast.LENGTH_LONG).show();
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(ApcModule.getLoginUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history before leaving the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
