package com.renrinix.freeflight.piloting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

/**
 * Activity shown over the whole screen: no status bar and, while it has the focus, no navigation
 * bar (immersive mode, the bars come back on a swipe from the edge).
 */
public abstract class FullScreenActivity extends AppCompatActivity
{
    /**
     * The LAYOUT_* flags lay the content out as if the bars were already hidden, so it does not
     * move when they show or hide. IMMERSIVE_STICKY hides the bars again soon after a swipe brings
     * them back.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        hideSystemUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The system drops the hide flags while something else holds the focus, so they are set
        // again each time the window gets the focus back.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    private void hideSystemUi()
    {
        getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }
}
