/*
 * Shows a bold heading followed by seven reasons for registering, all styled through FontUtils.
 * The only control is a back button, which uses the shared ActivityLifeCycle.onBackPressed helper
 * instead of finishing directly. Callers launch it through getStartingIntent, as
 * SplashConnectActivity does.
 */
package com.renrinix.freeflight.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;

public class WhyConnectActivity extends AppCompatActivity
{

    /**
     * Explicit intent with no extras; the caller is responsible for starting it.
     */
    @NonNull
    public static Intent getStartingIntent(Context context)
    {
        return new Intent(context, WhyConnectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_why);

        // The cast assumes activity_connect_why declares button_back as an ImageButton.
        ImageButton backButton = (ImageButton) this.findViewById(R.id.button_back);

        TextView textWhyRegister = (TextView) this.findViewById(R.id.text_why_register);

        TextView textWhyRegisterReason1 = (TextView) this.findViewById(R.id.text_why_register_reason_1);
        TextView textWhyRegisterReason2 = (TextView) this.findViewById(R.id.text_why_register_reason_2);
        TextView textWhyRegisterReason3 = (TextView) this.findViewById(R.id.text_why_register_reason_3);
        TextView textWhyRegisterReason4 = (TextView) this.findViewById(R.id.text_why_register_reason_4);
        TextView textWhyRegisterReason5 = (TextView) this.findViewById(R.id.text_why_register_reason_5);
        TextView textWhyRegisterReason6 = (TextView) this.findViewById(R.id.text_why_register_reason_6);
        TextView textWhyRegisterReason7 = (TextView) this.findViewById(R.id.text_why_register_reason_7);

        // Only the heading gets the bold variant; each reason line uses the two-argument form.
        FontUtils.applyFont(this, textWhyRegister, FontUtils.TYPEFACE.FONT_VARIANT_BOLD);
        FontUtils.applyFont(this, textWhyRegisterReason1);
        FontUtils.applyFont(this, textWhyRegisterReason2);
        FontUtils.applyFont(this, textWhyRegisterReason3);
        FontUtils.applyFont(this, textWhyRegisterReason4);
        FontUtils.applyFont(this, textWhyRegisterReason5);
        FontUtils.applyFont(this, textWhyRegisterReason6);
        FontUtils.applyFont(this, textWhyRegisterReason7);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Back goes through the shared helper, so it matches the behaviour of the other
                // connect screens.
                ActivityLifeCycle.onBackPressed(WhyConnectActivity.this);
            }
        });
    }
}
