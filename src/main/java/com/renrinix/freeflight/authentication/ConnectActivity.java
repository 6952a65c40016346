/*
 * Shows the reasons for registering, styled with the app font, and offers two ways out. Connect
 * now opens MyParrotLoginActivity and finishes this screen, while the back button hands control to
 * the shared ActivityLifeCycle.onBackPressed helper. Other screens obtain the launch intent
 * through getStartingIntent.
 */
package com.renrinix.freeflight.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.myparrot.MyParrotLoginActivity;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;

public class ConnectActivity extends AppCompatActivity
{


    /**
     * Builds an explicit intent with no extras; the caller is responsible for starting it.
     */
    @NonNull
    public static Intent getStartingIntent(Context context)
    {
        return new Intent(context, ConnectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect);

        // The casts assume activity_connect declares these ids with these widget types.
        Button buttonConnectNow = (Button) this.findViewById(R.id.button_connect_now);
        ImageButton buttonBack = (ImageButton) this.findViewById(R.id.button_back);

        TextView textConnectTitle = (TextView) this.findViewById(R.id.text_title_connect);

        TextView textWhyRegisterReason1 = (TextView) this.findViewById(R.id.text_why_register_reason_1);
        TextView textWhyRegisterReason2 = (TextView) this.findViewById(R.id.text_why_register_reason_2);
        TextView textWhyRegisterReason3 = (TextView) this.findViewById(R.id.text_why_register_reason_3);
        TextView textWhyRegisterReason4 = (TextView) this.findViewById(R.id.text_why_register_reason_4);
        TextView textWhyRegisterReason5 = (TextView) this.findViewById(R.id.text_why_register_reason_5);
        TextView textWhyRegisterReason6 = (TextView) this.findViewById(R.id.text_why_register_reason_6);
        TextView textWhyRegisterReason7 = (TextView) this.findViewById(R.id.text_why_register_reason_7);

        // The title gets the bold variant here and is passed again further down in the
        // two-argument form, which runs after this call; the other views use the two-argument form
        // only.
        FontUtils.applyFont(this, textConnectTitle, FontUtils.TYPEFACE.FONT_VARIANT_BOLD);
        FontUtils.applyFont(this, buttonConnectNow);
        FontUtils.applyFont(this, textConnectTitle);
        FontUtils.applyFont(this, textWhyRegisterReason1);
        FontUtils.applyFont(this, textWhyRegisterReason2);
        FontUtils.applyFont(this, textWhyRegisterReason3);
        FontUtils.applyFont(this, textWhyRegisterReason4);
        FontUtils.applyFont(this, textWhyRegisterReason5);
        FontUtils.applyFont(this, textWhyRegisterReason6);
        FontUtils.applyFont(this, textWhyRegisterReason7);

        buttonConnectNow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Finishing after starting the login screen removes this screen from the back
                // stack, so Back from login does not return here.
                ConnectActivity.this.startActivity(new Intent(ConnectActivity.this, MyParrotLoginActivity.class));
                ConnectActivity.this.finish();
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back is handled by the shared helper rather than by a direct finish.
                ActivityLifeCycle.onBackPressed(ConnectActivity.this);
            }
        });
    }
}
