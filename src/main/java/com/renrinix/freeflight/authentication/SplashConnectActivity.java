/*
 * A splash-style prompt asking the user to connect, with three choices. Connect now opens
 * MyParrotLoginActivity and finishes this screen. The underlined why-connect button opens
 * WhyConnectActivity on top of it, and connect later behaves like Back through ActivityLifeCycle.
 * Texts are styled with FontUtils before the listeners are attached.
 */
package com.renrinix.freeflight.authentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.myparrot.MyParrotLoginActivity;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;

public class SplashConnectActivity extends AppCompatActivity
{
    /**
     * Explicit intent for this screen with no extras.
     */
    @NonNull
    public static Intent getStartingIntent(Context context)
    {
        return new Intent(context, SplashConnectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_splash);

        TextView textConnectTitle = (TextView) this.findViewById(R.id.text_connect_title);
        TextView textConnectSubtitle = (TextView) this.findViewById(R.id.text_connect_subtitle);
        Button buttonConnectNow = (Button) this.findViewById(R.id.button_connect_now);
        Button buttonWhyConnect = (Button) this.findViewById(R.id.button_why_connect);

        // The underline flag is ORed into the existing paint flags, so the flags already set stay
        // in place and the button text is drawn underlined.
        buttonWhyConnect.setPaintFlags(buttonWhyConnect.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Button buttonConnectLater = (Button) this.findViewById(R.id.button_connect_later);

        // The title and subtitle get explicit bold and regular variants; the buttons use the
        // two-argument form.
        FontUtils.applyFont(this, textConnectTitle, FontUtils.TYPEFACE.FONT_VARIANT_BOLD);
        FontUtils.applyFont(this, textConnectSubtitle, FontUtils.TYPEFACE.FONT_VARIANT_REGULAR);
        FontUtils.applyFont(this, buttonConnectNow);
        FontUtils.applyFont(this, buttonWhyConnect);
        FontUtils.applyFont(this, buttonConnectLater);

        buttonConnectNow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Finishing here keeps this prompt off the back stack once the user goes on to log
                // in.
                SplashConnectActivity.this.startActivity(new Intent(SplashConnectActivity.this, MyParrotLoginActivity.class));
                SplashConnectActivity.this.finish();
            }
        });

        buttonWhyConnect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No finish here, so leaving WhyConnectActivity returns to this prompt.
                SplashConnectActivity.this.startActivity(WhyConnectActivity.getStartingIntent(SplashConnectActivity.this));
            }
        });

        buttonConnectLater.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Choosing to connect later is treated the same as pressing Back.
                ActivityLifeCycle.onBackPressed(SplashConnectActivity.this);
            }
        });
    }
}
