/*
 * Shows a warning with cancel and proceed buttons in the app font. Pressing either button closes
 * the activity and reports RESULT_CANCELED or RESULT_OK to the activity that started it, which
 * decides whether to carry on exiting.
 */
package com.renrinix.freeflight.gamepad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class ConfirmRcConfigurationExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_rc_configuration_exit);

        final TextView warning = (TextView) findViewById(R.id.text_warning_rc_calibration_exit);
        final Button cancelButton = (Button) findViewById(R.id.button_cancel_rc_calibration_exit);
        final Button proceedButton = (Button) findViewById(R.id.button_confirm_rc_calibration_exit);

        FontUtils.applyFont(this, cancelButton);
        FontUtils.applyFont(this, proceedButton);
        FontUtils.applyFont(this, warning);

        // Tints the proceed button's existing background with the accent colour so it stands apart
        // from cancel.
        proceedButton.setBackground(ThemeTintDrawable.getTintedDrawable(this, 
                proceedButton.getBackground(), R.color.colorAccent));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result has to be set before finish so the caller receives it.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Only this button yields RESULT_OK; leaving with Back keeps the Activity default of
        // RESULT_CANCELED.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
